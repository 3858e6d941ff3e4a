/*
 * Binds a list of customers to list rows, showing each name and the phone number with its country
 * code. getView reuses recycled rows and picks a compact or large row layout by comparing two
 * AppData screen-size values. It stores the row's text views in a Cell tag, so the view lookups
 * run only once per row view.
 */
package com.fenmeria.util.customerutil;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenmeria.model.AppData;
import com.fenmeria.model.Customer;
import com.reposwaiter.R;

import java.util.List;

/**
 * This class refers to customer list adapter
 */
public class CustomerListAdapter extends BaseAdapter {

	public LayoutInflater inflater;
	public List<Customer> customerList;

	public CustomerListAdapter(Context context, List<Customer> customers) {
		this.customerList = customers;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return customerList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		final Customer customer = this.customerList.get(position);
		final Cell cell;
		if (view == null) {
			// The layout is chosen only when a new row is inflated; a recycled view keeps the
			// layout it was first created with.
			if (AppData.screenSize < AppData.screenSizeLimit) {
				view = this.inflater.inflate(R.layout.customer_row, null);
			} else {
				view = this.inflater.inflate(R.layout.customer_row_big, null);
			}
		} if (view != null) {
			// A view without a tag is new, so its children are looked up once and cached; later
			// reuse reads the cached Cell instead.
			if (view.getTag() == null) {
				cell = new Cell();
				cell.textView = (TextView) view.findViewById(R.id.row_title);
				cell.row_symb = ((TextView) view.findViewById(R.id.row_symb));
				view.setTag(cell);
			} else {
				cell = (Cell) view.getTag();
			}
		} else {
			cell = null;
		}
		cell.textView.setText(customer.getName());
		// Country code and phone are joined with no separator: code 44 and phone 1234 show as "(
		// +441234 )".
		cell.row_symb.setText("( " + "+" + customer.getCountryCode()+customer.getPhone() + " )");
		return view;
	}

	public static class Cell {

		public TextView textView;
		public TextView row_symb;
	}
}
