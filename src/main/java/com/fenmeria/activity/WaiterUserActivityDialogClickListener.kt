/*
 * Handles clicks on an alert dialog shown by WaiterUserActivity, and the classId fixed at
 * construction picks the action. Every branch dismisses the dialog. The actions are opening a help
 * page in a browser, opening this app's system settings page, or moving to another screen. Moving
 * to a screen happens either at once or by opening the drawer and posting a
 * WaiterUserActivityDrawerRunnable to run 500 ms later.
 */
package com.fenmeria.activity

import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.provider.Settings
import android.view.View

import com.fenmeria.model.AppData

import java.util.Locale

class WaiterUserActivityDialogClickListener(private val activity: WaiterUserActivity, private val dialog: AlertDialog, private val classId: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (classId) {
            0 -> {
                dialog.dismiss()
                // A Turkish device language gets the Turkish page, and any other language gets the
                // English page with its language code passed as the lang parameter.
                val url = if (Locale.getDefault().language == "tr") {
                    "https://help.vendor.example/tr/yardim-merkezi/garson-uygulamasi-abonelik-satin-alma-islemi-nasil-yapilir/"
                } else {
                    "https://help.vendor.example/en-help-center/how-to-purchase-a-waiter-app-subscription/?lang=${Locale.getDefault().language}"
                }
                val i = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                try {
                    activity.startActivity(i)
                } catch (e: ActivityNotFoundException) {
                    // If no app can view the link, the error is only logged.
                    WaiterUserActivity.log.error(e.message)
                }
            }

            1 -> {
                dialog.dismiss()
                // When fragmentPos is already 1003, view 0 is shown directly and the drawer is
                // skipped.
                if (AppData.fragmentPos == 1003) {
                    activity.displayView(0)
                } else {
                    activity.drawer.openDrawer()
                    Handler().postDelayed(WaiterUserActivityDrawerRunnable(activity, 2), 500)
                }
            }

            2 -> {
                val intent1 = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                // Builds a package: URI from this app's package name so the settings screen opens
                // on this app.
                intent1.data = Uri.fromParts("package", activity.packageName, null)
                activity.startActivity(intent1)
                dialog.dismiss()
            }

            else -> {
                dialog.dismiss()
                if (AppData.fragmentPos == 1001) {
                    activity.displayView(11)
                } else {
                    activity.drawer.openDrawer()
                    Handler().postDelayed(WaiterUserActivityDrawerRunnable(activity, 1), 500)
                }
            }
        }
    }
}
