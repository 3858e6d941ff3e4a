/*
 * Loads the customer list once when the dialog is created and shows it through CustomerListAdapter
 * in a bare ListView. The addresses are read from the DAO only when a row is tapped, so each tap
 * reflects the database at that moment.
 */
package com.fenmeria.util.customerutil;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.fenmeria.dao.CustomerDaoImpl;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Customer;

import java.util.ArrayList;

/** Lists the customers; a tap hands the customer and its first address to the listener. */
public class CustomerPicker extends DialogFragment {
    public CustomerPickerListener listener;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ArrayList<Customer> customers = AppData.mainApplication.component.getCustomerService().getCustomerListInfo();
        ListView list = new ListView(requireContext());
        list.setAdapter(new CustomerListAdapter(requireContext(), customers));
        list.setOnItemClickListener((parent, view, position, id) -> {
            Customer customer = customers.get(position);
            // Addresses are read fresh for the tapped customer's id and are not cached between
            // taps.
            ArrayList<?> addresses = CustomerDaoImpl.getCustomerAddressList(customer.getId());
            // Expects listener to be set before a tap; a customer with no addresses is passed with
            // a null address, otherwise with the first element cast to CustomerAddress.
            listener.onSelectCustomer(customer.getId(), addresses.isEmpty() ? null : (Customer.CustomerAddress) addresses.get(0));
        });
        return new AlertDialog.Builder(requireContext()).setView(list).create();
    }
}
