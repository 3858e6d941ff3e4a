package com.fenmeria.util.customerutil;

import com.fenmeria.model.Customer;

/** Told the customer (and the address) chosen in CustomerPicker. */
public interface CustomerPickerListener {
    void onSelectCustomer(long customerId, Customer.CustomerAddress customerAddress);
}
