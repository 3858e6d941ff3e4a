/*
 * Handles button clicks in dialogs shown by the kitchen user activity, choosing the action by
 * classId, and every branch dismisses the given dialog. Case 0 saves AppData.user to the local
 * database, calls settingsService.insertOrUpdate with the username and "false", and refreshes the
 * options menu. Case 1 opens the system app details screen for this package, and any other value
 * acts as cancel.
 */
package com.fenmeria.activity

import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.view.View
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.util.GuiUtil

class KitchenUserActivityDialogClickListener(val activity: KitchenUserActivity, val alertDialog: AlertDialog, val classId: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (classId) {
            0 -> {
                try {
                    activity.userService.update(AppData.user, true, Constants.DataOperationAction.LOCALDB.action)
                    activity.settingsService.insertOrUpdate(AppData.user.username, "false")
                    activity.invalidateOptionsMenu()
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
                // Dismissal runs after the try, so the dialog closes even if saving throws.
                alertDialog.dismiss()

            }
            1 -> {
                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                val uri = Uri.fromParts("package", activity.packageName, null)
                intent.data = uri
                activity.startActivity(intent)
                alertDialog.dismiss()
            }
            else -> {
                KitchenUserActivity.log.info("Button.setOnClickListener:showChangePasswordDialog->btnCancel")
                alertDialog.dismiss()
                if (AppData.isImmerseModeEnable)
                    GuiUtil.enableImmerseMode(activity.findViewById<View>(android.R.id.content)!!.rootView)
            }
        }

    }
}
