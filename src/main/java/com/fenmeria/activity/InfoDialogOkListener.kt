package com.fenmeria.activity

import android.content.DialogInterface

/** The OK button of an information dialog: it only closes the dialog, whatever classId it was given. */
class InfoDialogOkListener(val classId: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
