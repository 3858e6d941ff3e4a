/*
 * Reacts to a new value in a list preference by showing the matching entry as the summary and
 * storing the choice. Kind 0 stores the value as a number in the fragment's shared preferences.
 * Other kinds store the entry's index through the settings service.
 */
package com.fenmeria.activity.settings

import androidx.preference.ListPreference
import androidx.preference.Preference
import com.fenmeria.model.AppData
import com.fenmeria.services.SettingsServiceImpl

// Stores a list preference choice: kind 0 the edit time, else the order summary dialog option
class CashUserSettingsFragmentListChangeListener(
    val fragment: CashUserSettingsFragment,
    val entries: Array<String>,
    val kind: Int
) : Preference.OnPreferenceChangeListener {

    override fun onPreferenceChange(preference: Preference, newValue: Any): Boolean {
        when (kind) {
            0 -> {
                // findIndexOfValue returns -1 for an unknown value, which would index outside
                // entries. So newValue must be one of the preference's values, and entries must be
                // in the same order as those values.
                preference.setSummary(entries[(preference as ListPreference).findIndexOfValue(newValue.toString())])
                val edit = fragment.settings.edit()
                // The value itself must parse as a long. For example, the value 30 is stored as
                // 30L under editText_time.
                edit.putLong("editText_time", newValue.toString().toLong())
                edit.apply()
                return true
            }
            else -> {
                val findIndexOfValue = (preference as ListPreference).findIndexOfValue(newValue.toString())
                preference.setSummary(entries[findIndexOfValue])
                // The position is kept, not the value. Picking the third entry stores 2 in AppData
                // and saves the text 2.
                AppData.orderSummarySelectionVal = findIndexOfValue
                val settingsServiceImpl = fragment.settingsService as SettingsServiceImpl
                val valueOf = findIndexOfValue.toString()
                settingsServiceImpl.insertOrUpdate("ORDER_SUMMARY_DIALOG_NEVER_SHOW_AGAIN", valueOf)
                return true
            }
        }
    }
}
