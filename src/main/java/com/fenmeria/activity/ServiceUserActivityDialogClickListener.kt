/*
 * Runs one of several actions on a ServiceUserActivity when a dialog button is clicked, chosen by
 * the kind fixed at construction. Kind 0 opens the system settings page for this app. Kinds 1 and
 * 2, and any unknown kind, start LoginActivity; kind 2 first updates the activation of each
 * payment in the activity's payment service list. Kind 3 clicks llcash and then picks a screen
 * from AppData.defaultMenu and AppData.fragmentPos, or opens the drawer and lets
 * ServiceUserActivityRunnable change the screen 500 ms later. Every branch dismisses the dialog.
 */
package com.fenmeria.activity

import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.view.View
import com.fenmeria.model.AppData
import com.fenmeria.model.FirebaseModelPayment
import com.fenmeria.util.FirebaseUtil
import java.util.ArrayList

/**
 * Click listener for dialog buttons; [kind] selects which action runs.
 */
class ServiceUserActivityDialogClickListener(
    val activity: ServiceUserActivity,
    val dialog: AlertDialog,
    val kind: Int
) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (kind) {
            0 -> {
                // This is the platform's application-details settings action; the "package" Uri
                // built from the activity's own package name, with no fragment, points it at this
                // app's page.
                val intent = Intent("android.settings.APPLICATION_DETAILS_SETTINGS")
                intent.data = Uri.fromParts("package", activity.packageName, null)
                activity.startActivity(intent)
                dialog.dismiss()
                return
            }
            1 -> {
                activity.startActivity(Intent(activity.applicationContext, LoginActivity::class.java))
                dialog.dismiss()
                return
            }
            2 -> {
                @Suppress("UNCHECKED_CAST")
                for (payment in activity.paymentService.paymentList as ArrayList<FirebaseModelPayment>) {
                    FirebaseUtil<Any?>(activity.applicationContext).updatePaymentActivation(payment)
                }
                activity.startActivity(Intent(activity.applicationContext, LoginActivity::class.java))
                dialog.dismiss()
                return
            }
            3 -> {
                dialog.dismiss()
                activity.llcash.performClick()
                // The two defaultMenu branches differ only in the position matched first (8 or 11)
                // and the runnable kind (4 or 5); for example, fragmentPos 1002 shows view 17 in
                // either branch.
                if (AppData.defaultMenu == 0) {
                    val fragmentPos = AppData.fragmentPos
                    if (fragmentPos == 8) {
                        if (activity.drawer.isDrawerOpen()) {
                            activity.drawer.closeDrawer()
                        }
                        activity.displayView(8)
                    } else if (fragmentPos == 1001) {
                        activity.displayView(11)
                    } else if (fragmentPos == 1002) {
                        activity.displayView(17)
                    } else if (fragmentPos == 1003) {
                        activity.displayView(0)
                    } else {
                        activity.drawer.openDrawer()
                        // The no-argument Handler posts on the calling thread's looper; after 500
                        // ms, runnable kind 4 closes the drawer if it is still open and shows view
                        // 8.
                        Handler().postDelayed(ServiceUserActivityRunnable(activity, 4), 500L)
                    }
                } else {
                    val fragmentPos = AppData.fragmentPos
                    // In this branch a match only closes the drawer and calls no displayView.
                    if (fragmentPos == 11) {
                        if (activity.drawer.isDrawerOpen()) {
                            activity.drawer.closeDrawer()
                        }
                    } else if (fragmentPos == 1001) {
                        activity.displayView(11)
                    } else if (fragmentPos == 1002) {
                        activity.displayView(17)
                    } else if (fragmentPos == 1003) {
                        activity.displayView(0)
                    } else {
                        activity.drawer.openDrawer()
                        // After the delay, kind 5 closes the drawer if it is open and shows view
                        // 11.
                        Handler().postDelayed(ServiceUserActivityRunnable(activity, 5), 500L)
                    }
                }
                return
            }
            else -> {
                activity.startActivity(Intent(activity.applicationContext, LoginActivity::class.java))
                dialog.dismiss()
                return
            }
        }
    }
}
