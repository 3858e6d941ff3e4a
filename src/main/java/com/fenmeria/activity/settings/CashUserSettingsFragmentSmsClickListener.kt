/*
 * Applies a pending SMS option when a dialog button is pressed. Both kinds run the same steps.
 * Each sets AppData.isSmsWaiting and maps a selected code of 0 to the DEVICE code or 2 to the
 * WHATSAPP code, updating the preference's summary to match. It then dismisses the dialog and
 * finally saves selectedSmsOption through the settings service.
 */
package com.fenmeria.activity.settings

import android.content.DialogInterface
import androidx.preference.ListPreference
import com.fenmeria.activity.login.LoginInteractorPreferences
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.reposwaiter.R

// Applies the selected SMS option to the preference and closes the dialog
class CashUserSettingsFragmentSmsClickListener(
    val kind: Int,
    val preference: ListPreference
) : DialogInterface.OnClickListener {

    override fun onClick(dialogInterface: DialogInterface, which: Int) {
        when (kind) {
            0 -> {
                AppData.isSmsWaiting = true
                val i = AppData.selectedSmsOption
                // Any code other than 0 or 2 is left unchanged and the summary is not touched. The
                // dialog is still dismissed, and the code is still saved after the branch.
                if (i == 0) {
                    AppData.selectedSmsOption = Constants.SMSOption.DEVICE.getCode()
                    // The last argument to applySummary matches the code just checked, 0 here and
                    // 2 in the branch below.
                    LoginInteractorPreferences.applySummary(R.string.smssettings1, preference, 0)
                } else if (i == 2) {
                    AppData.selectedSmsOption = Constants.SMSOption.WHATSAPP.getCode()
                    LoginInteractorPreferences.applySummary(R.string.smssettings3, preference, 2)
                }
                dialogInterface.dismiss()
            }
            else -> {
                // This branch runs the same steps as the kind 0 branch.
                AppData.isSmsWaiting = true
                val i2 = AppData.selectedSmsOption
                if (i2 == 0) {
                    AppData.selectedSmsOption = Constants.SMSOption.DEVICE.getCode()
                    LoginInteractorPreferences.applySummary(R.string.smssettings1, preference, 0)
                } else if (i2 == 2) {
                    AppData.selectedSmsOption = Constants.SMSOption.WHATSAPP.getCode()
                    LoginInteractorPreferences.applySummary(R.string.smssettings3, preference, 2)
                }
                dialogInterface.dismiss()
            }
        }
        // Kept with the other settings, so the next start reloads the channel (AppData.getSettings).
        AppData.mainApplication.component.settingsService.insertOrUpdate("selectedSmsOption", AppData.selectedSmsOption.toString())
    }
}
