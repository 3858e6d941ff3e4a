/*
 * Handles three cloud results, chosen by classId. Id 1 only logs and calls
 * foreground.getCloudUserData(). Id 0 builds this device's ConnectedUserBuilder record from the
 * signed-in user, locale, screen size, order data and sync time, and keeps it in AppData. It
 * writes the record under the user's e-mail among the master account's connected users, forwards
 * the write result to AddOrUpdateCloudUserListener and registers this device's status snapshot
 * listener in slot 0. Any other id stores the active device count; failures are logged with a
 * message naming the step.
 */
package com.fenmeria.cloud.services

import com.fenmeria.activity.logErrorWithText
import com.fenmeria.activity.logInfoWithMessage
import android.content.res.Resources
import android.os.Build
import com.google.firebase.firestore.FirebaseFirestore
import com.fenmeria.cloud.models.ConnectedUserBuilder
import com.fenmeria.cloud.services.interfaces.CloudServicesResultListener
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.services.OrderServiceImpl
import com.fenmeria.services.SettingsServiceImpl
import com.fenmeria.util.Util
import java.util.Date
import java.util.HashMap
import java.util.Locale
import java.util.Objects

class GetCloudUserDataListener internal constructor(
    private val foreground: OnlineSystemServiceForeground,
    private val classId: Int
) : CloudServicesResultListener {
    override fun onSuccessListener(document: Any?) {
        // Ids 0 and 1 expect a Boolean and every other id a Number; any other type throws
        // ClassCastException.
        when (classId) {
            0 -> {
                val isUserAvailable = document as Boolean
                foreground.log.info("OnlineSystemServiceForeground -> getDeviceUserStatusData -> onSuccessListener -> $isUserAvailable")
                foreground.log.info("OnlineSystemServiceForeground -> addOrUpdateCloudUserandDeviceData -> START")
                val cloudDevicesSyncAndStatus = foreground.cloudDevicesSyncAndStatus
                val userListener = AddOrUpdateCloudUserListener(foreground)
                val deviceId = foreground.deviceId
                val log = cloudDevicesSyncAndStatus.log
                log.info("CloudDevicesSyncAndStatusServiceImp -> addOrUpdateCloudUserData deviceId : $deviceId")
                val fireauth = cloudDevicesSyncAndStatus.fireauth
                val currentUser = fireauth.currentUser
                // Throws NullPointerException when no user is signed in, before anything is read
                // or written.
                Objects.requireNonNull(currentUser)
                val email = currentUser!!.email
                val displayName = fireauth.currentUser!!.displayName
                // A missing photo URL becomes an empty string.
                val authImage = if (fireauth.currentUser!!.photoUrl != null)
                    fireauth.currentUser!!.photoUrl.toString() else ""
                val uid = fireauth.currentUser!!.uid
                val language = Locale.getDefault().language
                val country = Locale.getDefault().country
                // Width and height form screenResolution below, so 1080 and 2340 become
                // "1080x2340".
                val widthPixels = Resources.getSystem().displayMetrics.widthPixels
                val heightPixels = Resources.getSystem().displayMetrics.heightPixels
                val orderCount =
                    (cloudDevicesSyncAndStatus.settingsService as SettingsServiceImpl).getOrderCount().toInt()
                // Each time value is computed only while it is still null in AppData; a failure is
                // only logged, leaves it null and is tried again on the next call.
                if (AppData.compileTime == null) {
                    try {
                        AppData.mainApplication.applicationContext
                        AppData.compileTime = Util.getCompileTime()
                    } catch (e: Exception) {
                        log.error("CloudDevicesSyncAndStatusServiceImp -> addOrUpdateUserSyncData -> AppData.compileTime")
                    }
                }
                if (AppData.installTime == null) {
                    try {
                        AppData.installTime = Util.getInstallTime(AppData.mainApplication.applicationContext)
                    } catch (e: Exception) {
                        log.error("CloudDevicesSyncAndStatusServiceImp -> addOrUpdateUserSyncData -> AppData.installTime")
                    }
                }
                if (AppData.compileTime_v2 == null) {
                    try {
                        AppData.mainApplication.applicationContext
                        AppData.compileTime_v2 = Util.getCompileTime_V2()
                    } catch (e: Exception) {
                        log.error("CloudDevicesSyncAndStatusServiceImp -> addOrUpdateUserSyncData -> AppData.compileTime_v2")
                    }
                }
                if (AppData.installTime_v2 == null) {
                    try {
                        AppData.installTime_v2 = Util.getInstallTime_V2(AppData.mainApplication.applicationContext)
                    } catch (e: Exception) {
                        log.error("CloudDevicesSyncAndStatusServiceImp -> addOrUpdateUserSyncData -> AppData.installTime_v2")
                    }
                }
                val deviceCloudUserData = AppData.deviceCloudUserData
                // lastPoint is carried over from the record built on the previous call, or is
                // empty the first time.
                val lastPoint = if (deviceCloudUserData != null) deviceCloudUserData.lastPoint else ""
                val map = HashMap<String, ConnectedUserBuilder>()
                val builder = ConnectedUserBuilder.Builder()
                builder.deviceId(deviceId).systemLanguage(language).authName(displayName).authImage(authImage).authUId(uid)
                    .country(country).deviceName(Build.MANUFACTURER).deviceModel(Build.MODEL).lastPoint(lastPoint)
                    .purchaseTrial(AppData.purchasetrialcount).apkVersion("v1.04.01d")
                    .apkCompileTime_v2(AppData.compileTime_v2).firstInstallTime_v2(AppData.installTime_v2)
                    .dbVersion(82.toString()).screenResolution("${widthPixels}x$heightPixels")
                    .orderCount(orderCount).lastActiveTime(Date(System.currentTimeMillis()))
                    .lastOrderTime((cloudDevicesSyncAndStatus.orderService as OrderServiceImpl).getMaxDate())
                    .lastSyncDate(Date(AppData.lastSyncDateMillis.get()))
                    .lastSyncDateMillis(AppData.lastSyncDateMillis.get())
                // The same builder supplies the record kept in AppData and the map entry that is
                // written below.
                AppData.deviceCloudUserData = builder.build()
                map[deviceId] = builder.build()
                // The device entry is stored under the signed-in user's e-mail
                val deviceReference = FirebaseFirestore.getInstance()
                    .collection(Constants.FireStoreCollections.VERSION.description)
                    .document(Constants.FireStoreCollections.USERS.description).collection(AppData.masterMail)
                    .document(Constants.FireStoreCollections.CONNECTED_USERS.description).collection(email!!)
                    .document(deviceId)
                val connectedUser = map[deviceId]
                Objects.requireNonNull(connectedUser)
                // Success passes true to AddOrUpdateCloudUserListener, which starts the online
                // services; failure is only logged there.
                deviceReference.set(connectedUser!!)
                    .addOnSuccessListener { userListener.onSuccessListener(true) }
                    .addOnFailureListener { e -> userListener.onFailureListener(e) }
                // The status listener is registered right away rather than after the write
                // completes.
                val statusListener = AddOrUpdateCloudStatusListener(foreground)
                val statusDeviceId = foreground.deviceId
                cloudDevicesSyncAndStatus.log.info("CloudDevicesSyncAndStatusServiceImp -> listenDeviceStatusState -> deviceId : $statusDeviceId")
                // Slot 0 holds the device status registration
                cloudDevicesSyncAndStatus.stopListening(0)
                // DeviceStatusSnapshotListener wraps AddOrUpdateCloudStatusListener, which expects
                // the state as a String.
                val statusRegistration = cloudDevicesSyncAndStatus.firestore
                    .collection(Constants.FireStoreCollections.VERSION.description)
                    .document(Constants.FireStoreCollections.USERS.description).collection(AppData.masterMail)
                    .document(Constants.FireStoreCollections.CONNECTED_USERS.description)
                    .collection(Constants.FireStoreCollections.STATUS.description).document(statusDeviceId)
                    .addSnapshotListener(DeviceStatusSnapshotListener(cloudDevicesSyncAndStatus, statusListener))
                // Key 0 replaces the old entry after stopListening(0), and foreground keeps the
                // same registration.
                cloudDevicesSyncAndStatus.listenerRegistrationList.put(0, statusRegistration)
                foreground.cloudDevicesStatusListener = statusRegistration
            }
            1 -> {
                val isDeviceAvailable = document as Boolean
                foreground.log.info("OnlineSystemServiceForeground -> addDeviceCloudStatus -> onSuccessListener")
                foreground.getCloudUserData()
            }
            else -> {
                // Accepting any Number covers Int or Long counts; toInt() truncates values outside
                // the Int range.
                val count = (document as Number).toInt()
                foreground.log.info("OnlineSystemServiceForeground -> getActiveDevicesCount -> onSuccessListener -> Count : $count")
                // The count is stored in an atomic holder, so other threads read the latest value.
                AppData.cloudActiveDeviceCount.set(count)
            }
        }
    }

    /**
     * Ids 0 and 1 log the exception itself, while other ids log only the text from
     * Util.getErrorMsg; nothing is retried.
     */
    override fun onFailureListener(e: Exception) {
        when (classId) {
            0 -> {
                logInfoWithMessage(
                    "OnlineSystemServiceForeground -> getDeviceUserStatusData -> onFailureListener -> Error : ",
                    e, foreground.log
                )
            }
            1 -> {
                logInfoWithMessage(
                    "OnlineSystemServiceForeground -> addDeviceCloudStatus -> onFailureListener -> Error : ",
                    e, foreground.log
                )
            }
            else -> logErrorWithText(
                "OnlineSystemServiceForeground -> getActiveDevicesCount -> onFailureListener -> Error : ",
                Util.getErrorMsg(e), foreground.log
            )
        }
    }
}
