/*
 * Binds a list of languages to list rows, each showing a language name and its flag image. getView
 * inflates a row only when no recycled view is supplied. It caches the row's name and flag views
 * in a Cell tag, so findViewById runs once per row view rather than on every bind.
 */
package com.fenmeria.util.language;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.reposwaiter.R;

import java.util.List;

/**
 * This class refers to language list adapter
 */
public class LanguageListAdapter extends BaseAdapter {

	public LayoutInflater inflater;
	public List<LanguageList> languageLists;

	public LanguageListAdapter(Context context, List<LanguageList> langList) {
		this.languageLists = langList;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return languageLists.size();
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

		final LanguageList lang = this.languageLists.get(position);
		final Cell cell;
		if (view == null) {
			view = this.inflater.inflate(R.layout.lang_row, null);
		}
		if (view != null) {
			// A missing tag marks a freshly inflated row, so its child views are found and stored
			// for later reuse.
			if (view.getTag() == null) {
				cell = new Cell();
				cell.name = (TextView) view.findViewById(R.id.row_title);
				cell.flag = (ImageView) view.findViewById(R.id.row_flag);
				view.setTag(cell);
			} else {
				cell = (Cell) view.getTag();
			}
		} else {
			cell = null;
		}
		cell.name.setText(lang.name);
		// flag holds a drawable resource id, and it is applied as the view's background rather
		// than as its image content.
		cell.flag.setBackgroundResource(lang.flag);
		return view;

	}

	public static class Cell {

		public TextView name;
		public ImageView flag;
	}

}
