/*
 * Finishes a logout: closes the progress dialog, sets AppData.isLogoutForAdmin, writes "false"
 * under the "remember_" key for the current username through PreferenceServiceImpl and starts
 * LoginActivity. The kind 0 branch and the else branch run these same steps.
 */
package com.fenmeria.activity

import android.app.ProgressDialog
import android.content.Intent
import com.fenmeria.model.AppData
import com.fenmeria.services.PreferenceServiceImpl

/**
 * Dismisses the progress dialog, turns off auto login and returns to the login screen.
 */
class ServiceUserActivityLogoutRunnable(
    val progressDialog: ProgressDialog,
    val activity: ServiceUserActivity,
    val kind: Int
) : Runnable {

    override fun run() {
        when (kind) {
            0 -> {
                val log = ServiceUserActivity.log
                progressDialog.dismiss()
                AppData.isLogoutForAdmin = true
                // Any Throwable from the preference write is caught and only logged, so
                // LoginActivity still starts when the write fails.
                try {
                    log.info("Settings Auto_login to false... ")
                    // The key is built from AppData.user.username when the runnable runs, so it
                    // names whoever is logged in at that moment.
                    PreferenceServiceImpl(0)
                        .put(activity, "remember_" + AppData.user.username, "false", null)
                } catch (e: Throwable) {
                    log.info("Settings Auto_login to false is failed.")
                }
                activity.startActivity(Intent(activity, LoginActivity::class.java))
                return
            }
            else -> {
                // Same steps as kind 0.
                val log = ServiceUserActivity.log
                progressDialog.dismiss()
                AppData.isLogoutForAdmin = true
                try {
                    log.info("Settings Auto_login to false... ")
                    PreferenceServiceImpl(0)
                        .put(activity, "remember_" + AppData.user.username, "false", null)
                } catch (e: Throwable) {
                    log.info("Settings Auto_login to false is failed.")
                }
                activity.startActivity(Intent(activity, LoginActivity::class.java))
                return
            }
        }
    }
}
