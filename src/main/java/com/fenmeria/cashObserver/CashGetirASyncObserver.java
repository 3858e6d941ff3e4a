package com.fenmeria.cashObserver;

/** Told the result string of an asynchronous delivery-platform request ("OK ..." or "ERROR"). */
public interface CashGetirASyncObserver {
    void onDataChangedFromGetirAsync(String result);
}
