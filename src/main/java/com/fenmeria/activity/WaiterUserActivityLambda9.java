package com.fenmeria.activity;

import android.app.Dialog;
import android.view.View;

/** Closes the dialog it is set on (the subscription warnings' cancel buttons use classIds 18 and 23). */
public final class WaiterUserActivityLambda9 implements View.OnClickListener {
    public final Dialog dialog;
    public final int classId;

    public WaiterUserActivityLambda9(Dialog dialog, int classId) {
        this.dialog = dialog;
        this.classId = classId;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
