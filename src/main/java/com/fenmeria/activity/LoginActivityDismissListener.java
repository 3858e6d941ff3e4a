/*
 * Dialog button listener that dismisses whichever dialog it is clicked on; the stored classId and
 * the button index are not used.
 */
package com.fenmeria.activity;

import android.content.DialogInterface;

/** A dialog's cancel button: closes the dialog. */
public final class LoginActivityDismissListener implements DialogInterface.OnClickListener {
    public final int classId;

    public LoginActivityDismissListener(int classId) {
        this.classId = classId;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
