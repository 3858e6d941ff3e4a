package com.fenmeria.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** Told by the payment-state timer (CashierUserTimerTask 1/3) that the dialog timed out and closed. */
public class CashierUserTimeoutHandler extends Handler {

    public CashierUserTimeoutHandler() {
        super(Looper.getMainLooper());
    }

    @Override
    public void handleMessage(Message msg) {
        CashierUserActivity.log.info("payment state dialog timed out");
    }
}
