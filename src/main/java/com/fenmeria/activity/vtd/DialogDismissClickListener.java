package com.fenmeria.activity.vtd;

import android.app.Dialog;
import android.view.View;

/** Closes the database viewer's dialog it is set on (classId 1: the table-info dialog's cancel). */
public final class DialogDismissClickListener implements View.OnClickListener {
    public final Dialog dialog;
    public final int classId;

    public DialogDismissClickListener(Dialog dialog, int classId) {
        this.dialog = dialog;
        this.classId = classId;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
