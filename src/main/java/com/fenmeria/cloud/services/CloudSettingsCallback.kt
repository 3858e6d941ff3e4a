/*
 * Serves as a plain function object that takes a task result, with classId choosing what to do
 * with it. Id 0 only logs the service's current read counter and a synchronized-state constant. Id
 * 1 and every other id treat the result as a Firestore DocumentSnapshot and copy one field from it
 * into the settings store. The foreground's settingsService must be a SettingsServiceImpl for the
 * casts to succeed.
 */
package com.fenmeria.cloud.services

import com.google.firebase.firestore.DocumentSnapshot
import com.fenmeria.model.Constants
import com.fenmeria.services.SettingsServiceImpl

// Success callback for the cloud download and settings reads; classId selects the action.
class CloudSettingsCallback(
    val foreground: GetCloudDataServiceForeground,
    val classId: Int
) : (Any?) -> Unit {
    override fun invoke(o: Any?) {
        when(this.classId){
            0 -> {
                val logger = foreground.log
                val sbL = StringBuilder()
                sbL.append("SAM Successfull -> downloadFromCloud_6(")
                sbL.append(foreground.threadSafeFBReadCounter.get())
                sbL.append(") : End / ")
                sbL.append(Constants.SynchorizedActionState.SYNCHRONIZED_LOCAL_TO_CLOUD)
                logger.info(sbL.toString())
            }
            1 -> {
                // The cast throws if o is null or is not a DocumentSnapshot, so this id must only
                // be paired with document reads.
                val sn = o as DocumentSnapshot
                val data = sn.data
                // A missing document yields null data, and then nothing is stored and no success
                // is logged.
                if (data != null) {
                    if (data["lastCloudVersion"] != null) {
                        // The field is stored in its toString form, so a numeric 12 is saved as
                        // "12".
                        val lastCloudVersion = data["lastCloudVersion"].toString()
                        (foreground.settingsService as SettingsServiceImpl).insertOrUpdate("lastCloudVersion", lastCloudVersion)
                    }
                    foreground.log.info("SuccessFull -> getCloudSettings")
                }

            }
            else -> {
                val sn = o as DocumentSnapshot
                val data = sn.data
                if (data != null) {
                    if (data["interface_version"] != null) {
                        // The field is read as interface_version but saved under the key
                        // cloudappversion.
                        val lastCloudVersion = data["interface_version"].toString()
                        (foreground.settingsService as SettingsServiceImpl).insertOrUpdate("cloudappversion", lastCloudVersion)
                    }
                    foreground.log.info("SuccessFull -> getCloudSettings")
                }
            }
        }
    }
}
