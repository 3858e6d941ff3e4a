/*
 * Reacts to state values for this device's status document, which GetCloudUserDataListener routes
 * here through DeviceStatusSnapshotListener. A timeout state is saved in AppData.cloudstatus and
 * in settings under "cloudstatus", the online services are stopped and Util.redirectToLogin is
 * called; any other state is only logged.
 */
package com.fenmeria.cloud.services

import com.fenmeria.activity.logInfoWithMessage
import com.fenmeria.cloud.services.interfaces.CloudServicesResultListener
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.services.SettingsServiceImpl
import com.fenmeria.util.Util

class AddOrUpdateCloudStatusListener internal constructor(
    private val foreground: OnlineSystemServiceForeground
) : CloudServicesResultListener {
    override fun onSuccessListener(document: Any?) {
        // The cast throws if the document is null or not a String, so the caller must deliver the
        // state text.
        val state = document as String
        foreground.log.info("OnlineSystemServiceForeground -> listenDeviceStatusState -> onSuccessListener -> State : $state")
        // The timeout is recorded in memory and settings before the services are stopped and the
        // login redirect starts.
        if (state == Constants.ConnectedDeviceState.TIMEOUT.state) {
            foreground.log.info("OnlineSystemServiceForeground -> redirectToLoginTimeout()")
            AppData.cloudstatus =
                Constants.ConnectedDeviceState.TIMEOUT.state
            (foreground.settingsService as SettingsServiceImpl).insertOrUpdate(
                "cloudstatus",
                Constants.ConnectedDeviceState.TIMEOUT.state
            )
            foreground.stopOnlineSystemServices()
            foreground.log.info("OnlineSystemServiceForeground -> redirectToLoginTimeout -> START")
            Util.redirectToLogin(foreground)
        } else {
            foreground.log.info("OnlineSystemServiceForeground -> listenDeviceStatusState -> onSuccessListener -> State : $state")
        }
    }

    /**
     * Failures are only logged; the stored status stays unchanged and nothing is retried here.
     */
    override fun onFailureListener(e: Exception) {
        logInfoWithMessage(
            "OnlineSystemServiceForeground -> listenDeviceStatusState -> onFailureListener -> Error : ",
            e, foreground.log
        )
    }
}
