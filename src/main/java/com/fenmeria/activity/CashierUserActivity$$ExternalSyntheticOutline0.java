package com.fenmeria.activity;

import android.app.ProgressDialog;
import android.widget.EditText;

/** Small steps the cashier's screens share: a progress message, an empty-field test, a field error. */
public final class CashierUserActivity$$ExternalSyntheticOutline0 {
    private CashierUserActivity$$ExternalSyntheticOutline0() {
    }

    public static void m(int messageId, ProgressDialog dialog) {
        dialog.setMessage(dialog.getContext().getString(messageId));
    }

    public static boolean m(EditText editText, String text) {
        return editText.getText().toString().equals(text);
    }

    public static void m(EditText editText, int errorId) {
        editText.setError(editText.getContext().getString(errorId));
    }
}
