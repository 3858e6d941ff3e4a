/*
 * Wires a confirm listener onto a dialog's positive button after the dialog is shown. The listener
 * receives the dialog's views, the dialog and the preference, with kind 0 for kind 0 and kind 1
 * for any other kind.
 */
package com.fenmeria.activity.settings

import android.app.AlertDialog
import android.content.DialogInterface
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.preference.ListPreference

// Attaches the confirm handler to the dialog's positive button once it is shown
class CashUserSettingsFragmentShowListener(
    val fragment: CashUserSettingsFragment,
    val editText: EditText,
    val textView: TextView,
    val textView2: TextView,
    val linearLayout: LinearLayout,
    val linearLayout2: LinearLayout,
    val editText2: EditText,
    val alertDialog: AlertDialog,
    val listPreference: ListPreference,
    val kind: Int
) : DialogInterface.OnShowListener {

    /**
     * The dialog's buttons can be reached reliably once it is shown, so the listener is set here.
     * Replacing the button's click listener also stops the dialog from dismissing itself on a
     * positive click, which leaves closing to the confirm listener.
     */
    override fun onShow(dialogInterface: DialogInterface) {
        when (kind) {
            0 -> {
                (dialogInterface as AlertDialog).getButton(-1).setOnClickListener(CashUserSettingsFragmentConfirmClickListener(fragment, editText, textView, textView2, linearLayout, linearLayout2, editText2, alertDialog, listPreference, 0))
            }
            else -> {
                (dialogInterface as AlertDialog).getButton(-1).setOnClickListener(CashUserSettingsFragmentConfirmClickListener(fragment, editText, textView, textView2, linearLayout, linearLayout2, editText2, alertDialog, listPreference, 1))
            }
        }
    }
}
