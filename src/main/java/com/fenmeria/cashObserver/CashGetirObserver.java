package com.fenmeria.cashObserver;

import com.fenmeria.getir.dbmodels.GetirOrder;

/** Told which delivery-platform order was picked in a list. */
public interface CashGetirObserver {
    void onDataChangedFromGetir(GetirOrder order);
}
