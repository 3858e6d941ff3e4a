/*
 * Continues the online start-up once the device's user entry has been written, and also handles
 * the server-time result. On success it tells every registered connection observer that the
 * connection is up, replaces the active-device counter listener in slot 1, and starts the periodic
 * remote-log and cloud-sync tasks only if none exists or the last one was cancelled. It then
 * launches the upload coroutine unless one is active, and submits a one-off task. Either time
 * callback stores the server-minus-device clock offset in SyncCheck, sets the first or the app
 * sync time depending on whether settings hold lastSyncDateMillis, and then calls
 * getDeviceCloudStatus.
 */
package com.fenmeria.cloud.services

import com.fenmeria.activity.logInfoWithMessage
import com.fenmeria.cashObserver.InternetConnectionObserver
import com.fenmeria.cloud.repositories.SyncCheck
import com.fenmeria.cloud.services.interfaces.CloudServicesResultListener
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.services.SettingsServiceImpl
import com.fenmeria.util.timeutil.TimeCallback
import kotlinx.coroutines.launch
import java.util.Date
import java.util.concurrent.TimeUnit

class AddOrUpdateCloudUserListener internal constructor(
    private val foreground: OnlineSystemServiceForeground
) : CloudServicesResultListener, TimeCallback {
    override fun onSuccessListener(document: Any?) {
        // The cast needs a Boolean; GetCloudUserDataListener passes true once the device entry
        // write succeeds.
        val isMailAvailable = document as Boolean
        foreground.log.info("OnlineSystemServiceForeground -> addOrUpdateCloudUserData -> onSuccessListener")
        foreground.log.info("OnlineSystemServiceForeground -> startOnlineSystemServices -> START")
        val mInternetConnectionObservers: ArrayList<InternetConnectionObserver> =
            AppData.mInternetConnectionObservers
        // Observers hear a connected state on every success, not only when the state changes.
        for (mInternetConnectionObserver in mInternetConnectionObservers) {
            mInternetConnectionObserver.onConnectionStateChanged(true)
        }
        val cloudDevicesSyncAndStatus = foreground.cloudDevicesSyncAndStatus
        // Class id 2 selects the count branch of GetCloudUserDataListener, which expects a Number
        // and writes it to AppData.cloudActiveDeviceCount.
        val activeDevicesCountListener = GetCloudUserDataListener(foreground, 2)
        cloudDevicesSyncAndStatus.log.info("CloudDevicesSyncAndStatusServiceImp -> getActiveDevicesCount start")
        // Slot 1 holds the active devices counter registration
        cloudDevicesSyncAndStatus.stopListening(1)
        // Listens to the whole status collection of the master account's connected users, while
        // slot 0 covers only this device's own status document.
        val counterRegistration = cloudDevicesSyncAndStatus.firestore
            .collection(Constants.FireStoreCollections.VERSION.description)
            .document(Constants.FireStoreCollections.USERS.description).collection(AppData.masterMail)
            .document(Constants.FireStoreCollections.CONNECTED_USERS.description)
            .collection(Constants.FireStoreCollections.STATUS.description)
            .addSnapshotListener(ActiveDevicesCountListener(cloudDevicesSyncAndStatus, activeDevicesCountListener))
        // Putting under key 1 replaces the previous entry, matching the stopListening(1) call
        // above, and foreground keeps the same registration.
        cloudDevicesSyncAndStatus.listenerRegistrationList.put(1, counterRegistration)
        foreground.cloudDevicesCounterListener = counterRegistration
        val futureRemoteLogRequestControllerService = foreground.futureRemoteLogRequestControllerService
        // A new schedule is made only when there is no future or the last one was cancelled, so
        // repeated successes do not add duplicate tasks.
        if (futureRemoteLogRequestControllerService == null || futureRemoteLogRequestControllerService.isCancelled) {
            // Task id 1 runs first after 5 s and then every 300 s.
            val scheduledFutureProcessTake2: Runnable = OnlineSystemServiceForegroundTask(foreground, 1)
            foreground.futureRemoteLogRequestControllerService =
                AppData.reposExecuterScheduled.scheduleAtFixedRate(
                    scheduledFutureProcessTake2,
                    5,
                    300,
                    TimeUnit.SECONDS
                )
        }
        val futureCloudSyncCheck = foreground.futureCloudSyncCheck
        if (futureCloudSyncCheck == null || futureCloudSyncCheck
                .isCancelled
        ) {
            // Cloud sync runs first after 10 s and then every 30 s.
            foreground.futureCloudSyncCheck =
                AppData.reposExecuterScheduled.scheduleAtFixedRate(
                    foreground.taskCloudSync,
                    10,
                    30,
                    TimeUnit.SECONDS
                )
        }

        // Only one upload coroutine runs at a time; a job that is no longer active is cancelled
        // and replaced by a new launch in serviceScope.
        if (foreground.taskCloudSyncJob != null && foreground.taskCloudSyncJob!!.isActive) {
            foreground.log.info("uploadWaitingDataToCloud Görevi zaten çalışıyor : " + Date())
        } else {
            if (foreground.taskCloudSyncJob != null) foreground.taskCloudSyncJob!!.cancel(null)
            val lambda =
                foreground.StartUploadWaitingDataToCloudTask()
            foreground.taskCloudSyncJob = foreground.serviceScope.launch(block = lambda)
        }
        // Task id 2 is submitted once per success, with no check for an earlier submission.
        foreground.futureCloudSync = AppData.reposExecuterScheduled.submit(
            OnlineSystemServiceForegroundTask(
                foreground,
                2
            )
        )
        foreground.log.info("OnlineSystemServiceForeground -> startOnlineSystemServices -> FINAL")
    }

    override fun onFailureListener(e: Exception) {
        logInfoWithMessage(
            "OnlineSystemServiceForeground -> addOrUpdateCloudUserData -> onFailureListener -> Error : ",
            e, foreground.log
        )
    }

    /**
     * Offset example: a server time of 1,000,500 ms and a device time of 1,000,000 ms give a
     * timeDifference of 500.
     */
    override fun onTimeReceived(time: Long) {
        foreground.log.info("OnlineSystemServiceForeground -> fetchTimeOnce -> getTime $time")
        val deviceTime = System.currentTimeMillis()
        SyncCheck.getInstance().timeDifference = time - deviceTime
        // With no stored lastSyncDateMillis the current device time becomes the sync time;
        // otherwise setAppSyncTime is used.
        if ((foreground.settingsService as SettingsServiceImpl).getValue("lastSyncDateMillis") == null) {
            SyncCheck.getInstance().setSyncTime(System.currentTimeMillis())
        } else {
            SyncCheck.getInstance().setAppSyncTime()
        }
        // Both time outcomes end here, so the status flow goes on even when no server time was
        // received.
        foreground.getDeviceCloudStatus()
    }

    override fun onError(exception: Exception) {
        foreground.log.error("OnlineSystemServiceForeground fetchTimeOnce Error: ${exception.message}")
        // Without a server time the device clock is used as is
        SyncCheck.getInstance().timeDifference = 0
        if ((foreground.settingsService as SettingsServiceImpl).getValue("lastSyncDateMillis") == null) {
            SyncCheck.getInstance().setSyncTime(System.currentTimeMillis())
        } else {
            SyncCheck.getInstance().setAppSyncTime()
        }
        foreground.getDeviceCloudStatus()
    }
}
