package com.fenmeria.activity;

import android.app.ProgressDialog;
import android.widget.EditText;

/** Small steps the stock and report screens share: a progress message, an empty-field test, a field error. */
public final class ViewTextHelper {
    private ViewTextHelper() {
    }

    public static void setMessage(int messageId, ProgressDialog dialog) {
        dialog.setMessage(dialog.getContext().getString(messageId));
    }

    public static boolean textEquals(EditText editText, String text) {
        return editText.getText().toString().equals(text);
    }

    public static void setError(EditText editText, int errorId) {
        editText.setError(editText.getContext().getString(errorId));
    }
}
