/*
 * On OK, the typed name is validated, and a non-empty name is saved as a copy of the edited
 * payment type through the fragment's settings service before the dialog closes.
 */
package com.fenmeria.util;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import com.fenmeria.activity.settings.CashUserSettingsFragment;
import com.fenmeria.model.Constants;
import com.fenmeria.model.Payment_Type;

/** OK of the payment type name dialog: the new name lands in PAYMENT_TYPE, then the dialog closes. */
public final class ReviewRatingClickListener implements View.OnClickListener {
    public final CashUserSettingsFragment fragment;
    public final EditText editText;
    public final Payment_Type paymentType;
    public final AlertDialog dialog;
    public final int classId;

    public ReviewRatingClickListener(CashUserSettingsFragment fragment, EditText editText, Payment_Type paymentType, AlertDialog dialog, int classId) {
        this.fragment = fragment;
        this.editText = editText;
        this.paymentType = paymentType;
        this.dialog = dialog;
        this.classId = classId;
    }

    @Override
    public void onClick(View view) {
        // The name is trimmed, so a name of only spaces counts as empty.
        String name = editText.getText().toString().trim();
        if (name.isEmpty()) {
            editText.setError(view.getContext().getString(com.reposwaiter.R.string.paymentTypeEmpty));
            // Returning here leaves the dialog open, with the error shown on the field.
            return;
        }
        // The new Payment_Type keeps the id and both enabled flags of the edited one, so only the
        // name changes. The LOCALDB action code goes along with the update.
        fragment.settingsService.updatePaymentType(new Payment_Type(paymentType.getId(), name, paymentType.getEnabled(), paymentType.getOnlineEnabled()), Constants.DataOperationAction.LOCALDB.getAction());
        dialog.dismiss();
    }
}
