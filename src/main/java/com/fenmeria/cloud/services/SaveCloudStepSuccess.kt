/*
 * Success callback for cloud save steps, chosen by clazzId. Id 1 sets the action state to
 * UPLOAD_TO_CLOUD_1, stores the progress and update flags, and calls uploadToCloud1. Id 0 sets the
 * state to synchronized, records it in the repository under the signed-in user's email, and then
 * stops the service and cancels its notification. When that repository write succeeds, it clears
 * the upgrade flags and opens LoginActivity. Any other id only logs.
 */
package com.fenmeria.cloud.services

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import com.google.firebase.auth.FirebaseAuth
import com.fenmeria.activity.LoginActivity
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants

class SaveCloudStepSuccess (private val foreground: SaveCloudDataServiceForeground,
                        private val clazzId: Int) : Function1<Any?, Unit> {

    override fun invoke(it: Any?) {
        when(clazzId) {
            0 -> {
                // The result must be a List, or the cast throws ClassCastException.
                val insertCheck = it as List<*>
                foreground.log.info("OKAN -> uploadToCloud1 -> All Success")
                // The !! throws NullPointerException if no user is signed in.
                val user = FirebaseAuth.getInstance().currentUser!!

                AppData.synchorizedActionState = Constants.SynchorizedActionState.SYNCHRONIZED_LOCAL_TO_CLOUD
                foreground.cloudDataSyncRepository.addSyncState(user.email.toString(),
                    Constants.SynchorizedActionState.SYNCHRONIZED_LOCAL_TO_CLOUD.toString())!!
                    .addOnSuccessListener {
                        foreground.log.info("OKAN -> uploadToCloud1  cloudDataSyncRepository.addSyncState Success")

                        foreground.settingsService.insertOrUpdate("cloudUpgradeRequired", "false")
                        foreground.settingsService.insertOrUpdate("localUpgradeRequired", "false")
                        foreground.settingsService.insertOrUpdate("cloudappversion", "216")

                        val i = Intent(foreground, LoginActivity::class.java)
                        // A Service context needs FLAG_ACTIVITY_NEW_TASK to start an activity.
                        i.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        i.putExtra("syncState", "senkron")
                        foreground.settingsService.insertOrUpdate("adminCashUserFirstCheck", "true")
                        foreground.startActivity(i)

                    }
                // The upload is over: the service leaves the foreground and its notification goes.
                foreground.stopForeground(true)
                foreground.stopSelf()
                val notificationManager =
                    foreground.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                notificationManager.cancel(2)
            }
            1 -> {
                foreground.log.info("addCloudGlobalSettings Successfull")
                AppData.synchorizedActionState = Constants.SynchorizedActionState.UPLOAD_TO_CLOUD_1

                // Both settings are written before uploadToCloud1 is called.
                foreground.settingsService.insertOrUpdate("CloudUpdateState",
                    Constants.ProgressState.Completed.code)
                foreground.settingsService.insertOrUpdate("cloudUpdateRequired", "false")
                // The service stays in the foreground until uploadToCloud1 has written the versions.
                foreground.log.info("OKAN -> uploadToCloud ilk tablolar y\u00fcklendi")
                foreground.uploadToCloud1()
            }
            else -> {
                // Other ids start no further step.
                foreground.log.info("addDomainToCloud Successfull")
            }
        }
    }
}
