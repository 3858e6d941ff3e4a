/*
 * Declares the settings store: name/value pairs, plus sale taxes and payment types. Each of the
 * two has lookups, list variants, and inserts, updates and deletes that carry a sync type. It also
 * declares bulk deletes, the last id of a table, and order counts overall, for the kitchen and for
 * waiters.
 */
package com.fenmeria.services;

import com.fenmeria.model.Payment_Type;
import com.fenmeria.model.SaleTax;

import java.util.ArrayList;

/** Settings by name, sale taxes, payment types and order counts. */
public interface SettingsService {
    void insertOrUpdate(String name, String value);

    String getValue(String name);

    SaleTax getDefaultSaletax();

    void insertSaleTax(SaleTax saletax, String syncType);

    void updateSaleTax(SaleTax saletax, String syncType);

    void deleteSaleTax(long id, String syncType);

    SaleTax getSaleTaxWithName(String name);

    SaleTax getSaleTaxID(long id);

    ArrayList<SaleTax> getSaleTaxList();

    long getPaymentTypeCode(String paymentType);

    Payment_Type getPaymentTypeWithId(long id);

    void updatePaymentType(Payment_Type paymentType, String syncType);

    void insertPaymentType(Payment_Type paymentType, String syncType);

    void deletePaymentType(long id, String syncType);

    /**
     * Five payment type lists are declared: the default one, online-enabled, all, editable and
     * selectable.
     */
    ArrayList<Payment_Type> getPaymentTypeList();

    ArrayList<Payment_Type> getPaymentTypeOnlineEnabled();

    ArrayList<Payment_Type> getPaymentTypeListAll();

    ArrayList<Payment_Type> getPaymentTypeListEditable();

    ArrayList<Payment_Type> getPaymentTypeListSelectable();

    void deleteAllSaleTax();

    void deleteAllPaymentTypes();

    Payment_Type getLendingPaymentType();

    long getLastIdOfTable(String tabble, String label);

    long getOrderCount();

    long getKitchenOrderCount();

    long getWaiterOrderCount();
}
