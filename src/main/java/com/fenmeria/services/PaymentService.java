/*
 * Declares the storage operations for payments and debts: reading both lists as raw ArrayLists,
 * fetching a payment on hold by its order number, inserting and updating.
 */
package com.fenmeria.services;

import com.fenmeria.model.DebtModel;
import com.fenmeria.model.FirebaseModelPayment;

import java.util.ArrayList;

/** Purchase/payment records (PAYMENT_HISTORY) and debts (DEBT). */
public interface PaymentService {
    ArrayList getDebtList();

    ArrayList getPaymentList();

    FirebaseModelPayment getPaymentonHold(String orderNo);

    void insert(FirebaseModelPayment firebaseModelPayment);

    void insertDebt(DebtModel debtModel);

    void update(FirebaseModelPayment firebaseModelPayment);
}
