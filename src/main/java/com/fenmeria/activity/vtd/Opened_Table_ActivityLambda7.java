package com.fenmeria.activity.vtd;

import android.app.Dialog;
import android.view.View;

/** Closes the database viewer's dialog it is set on (classId 1: the table-info dialog's cancel). */
public final class Opened_Table_ActivityLambda7 implements View.OnClickListener {
    public final Dialog dialog;
    public final int classId;

    public Opened_Table_ActivityLambda7(Dialog dialog, int classId) {
        this.dialog = dialog;
        this.classId = classId;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
