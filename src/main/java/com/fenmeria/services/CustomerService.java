/*
 * Declares customer reads and writes. In CustomerServiceImpl, each latest-snapshot lookup uses the
 * highest history ID, and insert and update both write a new CUSTOMER_HISTORY snapshot alongside
 * the CUSTOMERS row.
 */
package com.fenmeria.services;

import com.fenmeria.model.Customer;
import com.fenmeria.model.CustomerHistory;

/** Customers, their addresses and the history snapshots that orders point at. */
public interface CustomerService {
    Customer getCustomer(long customerId);

    CustomerHistory getCustomerHistoryWithHID(long hid);

    CustomerHistory.CustomerAddressHistory getCustomerAddresHistoryWithHID(long hid);

    long getMaxCustomerHistroyId(long id);

    CustomerHistory getLastCustomerDataFromHistory(long customerId);

    CustomerHistory.CustomerAddressHistory getLastCustomerAddresDataFromHistory(long addressId);

    java.util.ArrayList<Customer> getCustomerListInfo();

    java.util.ArrayList<CustomerHistory> getAllHistoryList();

    /**
     * In CustomerServiceImpl, only the local-database action value queues the change for cloud
     * upload; any other action only writes locally.
     */
    long insert(Customer customer, String action);

    void update(Customer customer, String action);
}
