/*
 * Acts on the device status string returned by a cloud lookup. ADD_OR_UPDATE builds one UPTODATE
 * status record for this device and writes it to Firestore under the master mail's connected-users
 * status collection, then reports the outcome to a GetCloudUserDataListener. TIMEOUT records the
 * timeout in AppData and in the settings service, then redirects to login. Any other state falls
 * through to foreground.getCloudUserData().
 */
package com.fenmeria.cloud.services

import com.google.firebase.firestore.DocumentReference
import com.fenmeria.cloud.models.ConnectedDeviceBuilder
import com.fenmeria.cloud.services.interfaces.CloudServicesResultListener
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.model.Constants.ConnectedDeviceState
import com.fenmeria.services.SettingsServiceImpl
import com.fenmeria.util.Util
import java.util.Date
import java.util.HashMap

class DeviceCloudStatusListener(private val foreground: OnlineSystemServiceForeground) : CloudServicesResultListener {

    /**
     * Failures are only logged; no state changes and no retry happen here.
     */
    override fun onFailureListener(e: Exception) {
        foreground.log.error(
            "OnlineSystemServiceForeground -> getDeviceStatusState -> onFailureListener -> Error : " + e.message
        )
    }

    override fun onSuccessListener(o: Any) {
        // The cast throws ClassCastException if the result is not a String, so the state must
        // arrive as a string.
        val state = o as String
        foreground.log.info("OnlineSystemServiceForeground -> getDeviceStatusState -> onSuccessListener -> State : $state")
        when (state) {
            ConnectedDeviceState.ADD_OR_UPDATE.state -> {
                foreground.log.info("OnlineSystemServiceForeground -> addDeviceCloudStatus -> START")
                val cloudDevicesSyncAndStatus = foreground.cloudDevicesSyncAndStatus
                val userDataListener = GetCloudUserDataListener(foreground, 1)
                val deviceId = foreground.deviceId
                cloudDevicesSyncAndStatus.log.info(
                    "CloudDevicesSyncAndStatusServiceImp -> addDeviceCloudStatusState : > deviceId: $deviceId"
                )
                // The current user and its email are both forced non-null, so with no signed-in
                // user this throws before anything is written.
                val email = cloudDevicesSyncAndStatus.fireauth.currentUser!!.email
                val connectedDevices = HashMap<String, ConnectedDeviceBuilder>()
                val builder = ConnectedDeviceBuilder.Builder()
                // The record always carries UPTODATE, whatever state came in, and stamps the same
                // AppData.lastSyncDateMillis value both as a Date and as raw millis.
                builder.deviceId(deviceId).userMail(email!!).state(ConnectedDeviceState.UPTODATE.state)
                    .lastSyncDate(Date(AppData.lastSyncDateMillis.get()))
                    .lastSyncDateMillis(AppData.lastSyncDateMillis.get())
                // The map only ever holds this one entry, keyed by deviceId, which is also the
                // document id below.
                connectedDevices[deviceId] = builder.build()
                // VERSION / USERS / <master mail> / CONNECTED_USERS / STATUS / <device id>
                val reference: DocumentReference = cloudDevicesSyncAndStatus.firestore
                    .collection(Constants.FireStoreCollections.VERSION.description)
                    .document(Constants.FireStoreCollections.USERS.description)
                    .collection(AppData.masterMail)
                    .document(Constants.FireStoreCollections.CONNECTED_USERS.description)
                    .collection(Constants.FireStoreCollections.STATUS.description)
                    .document(deviceId)
                // set replaces the whole document at this path with the built record.
                reference.set(connectedDevices[deviceId]!!)
                    .addOnSuccessListener {
                        cloudDevicesSyncAndStatus.log.info(
                            "CloudDevicesSyncAndStatusServiceImp -> addDeviceCloudStatusState -> onSuccess"
                        )
                        // The written (now UPTODATE) device is reported as true only after the
                        // write succeeds; a failed write goes to the callback's failure path instead.
                        userDataListener.onSuccessListener(true)
                    }
                    .addOnFailureListener { e -> userDataListener.onFailureListener(e) }
            }
            ConnectedDeviceState.TIMEOUT.state -> {
                // The timeout is stored in memory and persisted under the key cloudstatus before
                // the user is sent to login.
                AppData.cloudstatus = ConnectedDeviceState.TIMEOUT.state
                (foreground.settingsService as SettingsServiceImpl).insertOrUpdate(
                    "cloudstatus",
                    ConnectedDeviceState.TIMEOUT.state
                )
                foreground.log.info("OnlineSystemServiceForeground -> redirectToLoginTimeout -> START")
                Util.redirectToLogin(foreground)
            }
            else -> foreground.getCloudUserData()
        }
    }
}
