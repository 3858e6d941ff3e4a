/*
 * Runs as a sticky foreground service that sets up this device's presence in the cloud and its
 * periodic sync. onStartCommand posts the foreground notification, and stops at once if there is
 * no signed-in user or no master mail. Otherwise it sets up the repositories through
 * InitializeRepositoriesTask, starts any pending local or cloud upgrade, and asks the getTime
 * function for the server time, which goes to AddOrUpdateCloudUserListener. The services, listener
 * registrations, futures and job are fields that the helper classes receiving this service can
 * read and set. stopOnlineSystemServices cancels all of them, and onDestroy calls it while the
 * service is still started.
 */
package com.fenmeria.cloud.services

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.BroadcastReceiver
import android.content.Intent
import android.os.Build
import android.os.IBinder
import com.fenmeria.cloud.repositories.CloudDataSyncRepository
import com.fenmeria.cloud.repositories.GeneralRepository
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.services.CloudOperationService
import com.fenmeria.services.SettingsService
import com.fenmeria.util.DeviceUtils
import com.fenmeria.util.timeutil.TimeCallback
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.ListenerRegistration
import com.google.firebase.functions.ktx.functions
import com.google.firebase.ktx.Firebase
import com.reposwaiter.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import java.util.concurrent.Future
import java.util.concurrent.ScheduledFuture

/**
 * Foreground service that keeps this device present in the cloud: it reads the server time, the
 * device's STATUS document and profile under VERSION/USERS/<master mail>/CONNECTED_USERS, listens
 * for a remote TIMEOUT and runs the periodic sync jobs (see AddOrUpdateCloudUserListener).
 */
open class OnlineSystemServiceForeground : Service() {
    val log: Logger = LoggerFactory.getLogger(OnlineSystemServiceForeground::class.java)
    lateinit var settingsService: SettingsService
    lateinit var recordDbOperationService: CloudOperationService
    lateinit var deviceId: String
    lateinit var cloudDevicesSyncAndStatus: CloudDevicesSyncAndStatusServiceImp
    lateinit var generalRepository: GeneralRepository
    lateinit var cloudDataSyncRepository: CloudDataSyncRepository
    lateinit var upgradeDatabaseService: UpgradeDatabaseService
    lateinit var taskCloudSync: Runnable
    lateinit var taskCloudRealTime: Runnable
    /**
     * stopOnlineSystemServices unregisters this receiver and sets it back to null, so a second
     * stop does not unregister it again.
     */
    var mInternetReceiver: BroadcastReceiver? = null
    var cloudDevicesCounterListener: ListenerRegistration? = null
    var cloudDevicesStatusListener: ListenerRegistration? = null
    /**
     * Each of these handles is cancelled in stopOnlineSystemServices, and null ones are skipped.
     */
    var futureRemoteLogRequestControllerService: ScheduledFuture<*>? = null
    var futureCloudSyncCheck: ScheduledFuture<*>? = null
    var futureSurveyControllerService: ScheduledFuture<*>? = null
    var futureRezervationControllerService: ScheduledFuture<*>? = null
    var futureCloudSync: Future<*>? = null
    var taskCloudSyncJob: Job? = null
    /**
     * The scope uses the IO dispatcher for the service's coroutines and is cancelled in onDestroy.
     */
    val serviceScope = CoroutineScope(Dispatchers.IO)
    /**
     * It keeps a repeated start command from running the setup twice. It also tells
     * stopOnlineSystemServices whether cloudDevicesSyncAndStatus has been assigned.
     */
    private var started = false

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val builder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel("online_system", getString(R.string.onlineorder), NotificationManager.IMPORTANCE_LOW)
            (getSystemService(NOTIFICATION_SERVICE) as NotificationManager).createNotificationChannel(channel)
            Notification.Builder(this, "online_system")
        } else {
            @Suppress("DEPRECATION") Notification.Builder(this)
        }
        // Notification id 1 is posted on every start command, before the started check and before
        // any early return.
        startForeground(1, builder.setContentTitle(getString(R.string.onlineorder)).setSmallIcon(android.R.drawable.stat_notify_sync).build())
        // A repeated start only refreshes the foreground state. START_STICKY asks the system to
        // restart the service if it is killed.
        if (started) return START_STICKY
        val component = AppData.mainApplication.component!!
        settingsService = component.settingsService
        recordDbOperationService = component.cloudOperationService
        AppData.masterMail = settingsService.getValue("mastermail") ?: ""
        // The cloud paths need the master account and a signed-in user.
        if (FirebaseAuth.getInstance().currentUser == null || AppData.masterMail.isEmpty()) {
            log.info("OnlineSystemServiceForeground -> no cloud account, stop")
            // started is still false here, so stopOnlineSystemServices skips the stopListening
            // calls that need cloudDevicesSyncAndStatus.
            stopOnlineSystemServices()
            return START_NOT_STICKY
        }
        started = true
        // deviceId names this device's documents under STATUS and under the signed-in user's mail.
        deviceId = DeviceUtils(this).generateUniqueID()
        cloudDevicesSyncAndStatus = CloudDevicesSyncAndStatusServiceImp()
        // run() is called directly, so the task finishes on this thread before the steps below.
        InitializeRepositoriesTask(this).run()
        // A device that still holds the data of an older cloud interface is migrated first (216).
        if (settingsService.getValue("localUpgradeRequired") == "true") upgradeDatabaseService.startLocalUpgrade()
        // The two checks are independent, so one start can begin both upgrades. Only the exact
        // text "true" counts, and a missing setting starts nothing.
        if (settingsService.getValue("cloudUpgradeRequired") == "true") upgradeDatabaseService.startCloudUpgrade()
        // Startup goes on in AddOrUpdateCloudUserListener once the server time or an error
        // arrives.
        fetchTimeOnce(AddOrUpdateCloudUserListener(this))
        return START_STICKY
    }

    /** Asks the cloud function getTime for the server time. */
    fun fetchTimeOnce(callback: TimeCallback) {
        // The result must be a map whose time entry reads as a long in text form. Errors thrown
        // while setting up the call reach onError through the catch, and failed calls reach it
        // through the failure listener.
        try {
            Firebase.functions.getHttpsCallable("getTime").call()
                .addOnSuccessListener { result -> callback.onTimeReceived(((result.data as Map<*, *>)["time"]).toString().toLong()) }
                .addOnFailureListener { e -> callback.onError(e) }
        } catch (e: Exception) {
            callback.onError(e)
        }
    }

    /** Reads VERSION/USERS/<master>/CONNECTED_USERS/STATUS/<deviceId>; the state goes to DeviceCloudStatusListener. */
    fun getDeviceCloudStatus() {
        val listener = DeviceCloudStatusListener(this)
        // Success and failure both end in the same DeviceCloudStatusListener, and failures go
        // straight to its onFailureListener.
        cloudDevicesSyncAndStatus.firestore.collection(Constants.FireStoreCollections.VERSION.description)
            .document(Constants.FireStoreCollections.USERS.description).collection(AppData.masterMail)
            .document(Constants.FireStoreCollections.CONNECTED_USERS.description)
            .collection(Constants.FireStoreCollections.STATUS.description).document(deviceId)
            .get()
            .addOnSuccessListener(CloudDevicesSyncAndStatusServiceImpSuccessListener(0, cloudDevicesSyncAndStatus, listener))
            .addOnFailureListener { e -> listener.onFailureListener(e) }
    }

    /** Reads this device's profile under CONNECTED_USERS/<signed-in mail>/<deviceId>, then writes it anew. */
    fun getCloudUserData() {
        val listener = GetCloudUserDataListener(this, 0)
        // Throws a NullPointerException if no user is signed in or the user has no mail. That mail
        // is the collection name of the profile path.
        val email = cloudDevicesSyncAndStatus.fireauth.currentUser!!.email!!
        cloudDevicesSyncAndStatus.firestore.collection(Constants.FireStoreCollections.VERSION.description)
            .document(Constants.FireStoreCollections.USERS.description).collection(AppData.masterMail)
            .document(Constants.FireStoreCollections.CONNECTED_USERS.description)
            .collection(email).document(deviceId)
            .get()
            .addOnSuccessListener(CloudDevicesUserDataSuccessListener(cloudDevicesSyncAndStatus, deviceId, listener))
            .addOnFailureListener { e -> listener.onFailureListener(e) }
    }

    /**
     * This method and the three below pass straight through to cloudDataSyncRepository. It is
     * lateinit, so calling any of them before it is assigned throws
     * UninitializedPropertyAccessException.
     */
    fun uploadDataToCloudForSync() {
        cloudDataSyncRepository.uploadDataToCloudForSync()
    }

    fun startRealTimeListenerOperationsForCloudData() {
        cloudDataSyncRepository.startRealTimeListenerOperationsForCloudData()
    }

    fun uploadWaitingSurveyToCloud() {
        cloudDataSyncRepository.uploadWaitingSurveyToCloud()
    }

    fun uploadOnlineReservationAcceptInfo() {
        cloudDataSyncRepository.uploadOnlineReservationAcceptInfo()
    }

    /** Ends every listener, timer and job of the service, then the service itself. */
    fun stopOnlineSystemServices() {
        log.info("OnlineSystemServiceForeground -> stopOnlineSystemServices")
        if (started) {
            // Called only when started is true, because cloudDevicesSyncAndStatus is assigned only
            // on the path that sets started.
            cloudDevicesSyncAndStatus.stopListening(0)
            cloudDevicesSyncAndStatus.stopListening(1)
        }
        cloudDevicesCounterListener?.remove()
        cloudDevicesStatusListener?.remove()
        // cancel(true) also interrupts a task that is running at that moment.
        futureRemoteLogRequestControllerService?.cancel(true)
        futureCloudSyncCheck?.cancel(true)
        futureSurveyControllerService?.cancel(true)
        futureRezervationControllerService?.cancel(true)
        futureCloudSync?.cancel(true)
        // Passing null cancels the job with the default CancellationException.
        taskCloudSyncJob?.cancel(null)
        if (mInternetReceiver != null) {
            unregisterReceiver(mInternetReceiver)
            mInternetReceiver = null
        }
        // Reset so that a later start command on this instance runs the setup again.
        started = false
        stopForeground(true)
        stopSelf()
    }

    override fun onDestroy() {
        // After stopOnlineSystemServices, started is false, so the stop work is not repeated here.
        if (started) stopOnlineSystemServices()
        // Cancelling the scope ends every coroutine launched in serviceScope.
        serviceScope.cancel()
        super.onDestroy()
    }

    override fun onBind(intent: Intent?): IBinder? = null

    /** The upload loop of UploadWaitingDataTask, as the coroutine block the service launches. */
    inner class StartUploadWaitingDataToCloudTask : suspend (CoroutineScope) -> Unit {
        override suspend fun invoke(scope: CoroutineScope) {
            UploadWaitingDataTask(this@OnlineSystemServiceForeground).run()
        }
    }
}
