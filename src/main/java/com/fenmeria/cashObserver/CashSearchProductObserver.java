package com.fenmeria.cashObserver;

/** A sale screen that shows the products found by the search box (AppData.mCashSearchProductObserver). */
public interface CashSearchProductObserver {
}
