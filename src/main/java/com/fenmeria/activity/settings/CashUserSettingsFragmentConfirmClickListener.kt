package com.fenmeria.activity.settings

import android.app.AlertDialog
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.preference.ListPreference

/**
 * Positive button of the two-field entry dialog bound to a ListPreference (set by
 * CashUserSettingsFragmentShowListener): kind 0 takes the first field, any other kind the second;
 * an empty field keeps the dialog open, a typed one becomes the preference's value.
 */
class CashUserSettingsFragmentConfirmClickListener(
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
) : View.OnClickListener {

    override fun onClick(view: View?) {
        val value = (if (kind == 0) editText else editText2).text.toString().trim()
        if (value.isEmpty()) {
            return
        }
        listPreference.value = value
        alertDialog.dismiss()
    }
}
