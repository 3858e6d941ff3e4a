package com.fenmeria.activity;

import android.content.DialogInterface;

import com.fenmeria.model.AppData;

/** Single-choice rows of a settings dialog; id 9 is the currency symbol side (0 left, 1 right). */
public final class LoginActivityChoiceListener implements DialogInterface.OnClickListener {
    public final Object owner;
    public final int classId;

    public LoginActivityChoiceListener(Object owner, int classId) {
        this.owner = owner;
        this.classId = classId;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AppData.isSymbolOnLeft = which == 0;
    }
}
