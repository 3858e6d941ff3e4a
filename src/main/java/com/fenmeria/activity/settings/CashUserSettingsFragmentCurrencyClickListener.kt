/*
 * Handles a tap on a currency preference in one of two ways, chosen by kind. Kind 0 shows a
 * CurrencyPicker dialog fragment. It passes the picker's title in the arguments bundle and gives
 * it a listener that holds both the preference and the picker. Any other kind shows a
 * single-choice dialog for the side of the currency symbol. That dialog's OK listener receives the
 * preference.
 */
package com.fenmeria.activity.settings

import android.app.AlertDialog
import android.os.Bundle
import androidx.preference.Preference
import com.fenmeria.activity.LoginActivity
import com.fenmeria.activity.LoginActivityChoiceListener
import com.fenmeria.activity.LoginActivityDismissListener
import com.fenmeria.activity.quickorder.QuickOrderFragmentDialogListener
import com.fenmeria.model.AppData
import com.fenmeria.util.currency.CurrencyPicker
import com.reposwaiter.R

// Opens the currency picker (kind 0) or the currency symbol placement dialog
class CashUserSettingsFragmentCurrencyClickListener(
    val fragment: CashUserSettingsFragment,
    val currencyPreference: Preference,
    val kind: Int
) : Preference.OnPreferenceClickListener {

    override fun onPreferenceClick(preference: Preference): Boolean {
        when (kind) {
            0 -> {
                val supportFragmentManager = fragment.activity!!.supportFragmentManager
                val transaction = supportFragmentManager.beginTransaction()
                // The title is read from LoginActivity's resources and sent as the dialogTitle
                // argument before the picker is shown.
                val string = LoginActivity.getStringResources().getString(R.string.currency_change)
                val currencyPicker = CurrencyPicker()
                val bundle = Bundle()
                bundle.putString("dialogTitle", string)
                currencyPicker.arguments = bundle
                currencyPicker.listener = CashUserSettingsFragmentCurrencyListener(fragment, 0, currencyPreference, currencyPicker)
                currencyPicker.show(transaction, "CURRENCY_PICKER")
                // Returning true tells the preference framework that the click was handled, in
                // both branches.
                return true
            }
            else -> {
                val builder = AlertDialog.Builder(fragment.activity)
                builder.setTitle(fragment.context!!.getString(R.string.currency_placement))
                // The preselected row follows AppData.isSymbolOnLeft: left gives row 0 and right
                // gives row 1. A tap on a row goes to LoginActivityChoiceListener with kind 9.
                builder.setSingleChoiceItems(
                    arrayOf<CharSequence>(
                        fragment.context!!.getString(R.string.currency_on_the_left),
                        fragment.context!!.getString(R.string.currency_on_the_right)
                    ),
                    if (!AppData.isSymbolOnLeft) 1 else 0,
                    LoginActivityChoiceListener(fragment, 9)
                )
                builder.setPositiveButton(fragment.context!!.getString(R.string.ok), QuickOrderFragmentDialogListener(5, fragment, currencyPreference))
                builder.setNegativeButton(fragment.context!!.getString(R.string.cancel), LoginActivityDismissListener(9))
                builder.create().show()
                return true
            }
        }
    }
}
