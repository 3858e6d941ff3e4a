/*
 * Holds the bodies of several Firestore and Storage success callbacks in one Function1, and the
 * classId fixed at construction picks which body runs. SyncSuccessForwarder wraps an instance and
 * calls invoke with the task result, which each branch casts to the type it expects, Void? or
 * DocumentSnapshot. Image-upload branches record stage progress in settingsService, and some of
 * them start the meal image stage. Branch 7 answers a remote log request, and any other id checks
 * the cloud interface version. All branches reach shared state through the repository reference.
 */
package com.fenmeria.cloud.repositories

import com.fenmeria.activity.logErrorWithThrowable
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import com.fenmeria.activity.LoginActivity
import com.fenmeria.cloud.services.OnlineSystemServiceForeground
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.google.firebase.firestore.DocumentSnapshot
import java.util.Date
import kotlin.jvm.internal.Ref

/**
 * classId must match the kind of task the instance is attached to, because each branch casts
 * result without checking; a Void branch handed a non-null DocumentSnapshot throws
 * ClassCastException.
 */
class CloudDataSyncRepositoryLambda26(private val repository: CloudDataSyncRepository, private val classId: Int) : Function1<Any?, Any?> {
    override fun invoke(result: Any?) {
        when (classId) {
            // Branches 0, 2, 3 and 4 only mark the update-time restaurant image stage as
            // Completed, and no further stage starts from them.
            0 -> ({ it: Void? ->
                repository.log.info("uploadRestImagesToCloud successfull")
                repository.settingsService.insertOrUpdate("UpdateRestImageState", "Completed")
            }).invoke(result as Void?)

            // Branches 1, 5, 6 and 8 close the initial restaurant image stage and hand over to
            // meal images.
            1 -> ({ it: Void? ->
                repository.log.info("uploadRestImagesToCloud successfull")
                repository.settingsService.insertOrUpdate("InitRestImageState", "Completed")
                // The meal stage is marked InProgress before its upload is started, so the state
                // is already set when the chain begins at position 0 of mealList.
                repository.settingsService.insertOrUpdate("InitMealImageState", "InProgress")
                repository.uploadMealImagesToCloud(repository.mealService.mealList, 0)
            }).invoke(result as Void?)

            2 -> ({ it: Void? ->
                repository.log.info("uploadRestImagesToCloud successfull")
                repository.settingsService.insertOrUpdate("UpdateRestImageState", "Completed")
            }).invoke(result as Void?)

            3 -> ({ it: Void? ->
                repository.log.info("uploadRestImagesToCloud successfull")
                repository.settingsService.insertOrUpdate("UpdateRestImageState", "Completed")
            }).invoke(result as Void?)

            4 -> ({ it: Void? ->
                repository.log.info("uploadRestImagesToCloud successfull")
                repository.settingsService.insertOrUpdate("UpdateRestImageState", "Completed")
            }).invoke(result as Void?)

            5 -> ({ it: Void? ->
                repository.log.info("uploadRestImagesToCloud successfull")
                repository.settingsService.insertOrUpdate("InitRestImageState", "Completed")
                repository.settingsService.insertOrUpdate("InitMealImageState", "InProgress")
                repository.uploadMealImagesToCloud(repository.mealService.mealList, 0)
            }).invoke(result as Void?)

            6 -> ({ it: Void? ->
                repository.log.info("uploadRestImagesToCloud successfull")
                repository.settingsService.insertOrUpdate("InitRestImageState", "Completed")
                repository.settingsService.insertOrUpdate("InitMealImageState", "InProgress")
                repository.uploadMealImagesToCloud(repository.mealService.mealList, 0)
            }).invoke(result as Void?)

            // Handles the remote log request document, and each branch below ends by clearing
            // isRemoteLogInProgress so that a later request can run.
            7 -> ({ it: DocumentSnapshot? ->
                try {
                    // A null snapshot means there is no request to answer.
                    if (it == null) {
                        repository.log.info("SuccessFull -> getRemoteLogRequest - > NO DATA")
                        AppData.isRemoteLogInProgress.set(false)
                    } else {
                        repository.log.info("SuccessFull -> getRemoteLogRequest - > requestTimeMillis: -> ${it["requestTimeMillis"]}")
                        val requestTimeMillis = Ref.LongRef()
                        // A missing requestTimeMillis falls back to 5, a time so far in the past
                        // that the age check below fails and only the flag is cleared.
                        requestTimeMillis.element = if (it["requestTimeMillis"] != null) {
                            it["requestTimeMillis"] as Long
                        } else 5L
                        // Computes the age in whole days between the cloud-adjusted current time
                        // and the request time; integer division truncates, so 2.9 days gives 2
                        // and is answered while 3.0 days gives 3 and is not. A non-numeric
                        // timeDifferenceOnCloud throws here and is handled by the catch below.
                        if (((Date((System.currentTimeMillis() + repository.settingsService.getValue("timeDifferenceOnCloud").toLong()))
                                .time - Date(requestTimeMillis.element).time) / (1000 * 60 * 60 * 24)).toInt() <= 2) { // 2 Days
                            // The response document is keyed by the request millis; handler id
                            // 28 answers it and clears the in-progress flag.
                            repository.db.collection(Constants.FireStoreCollections.VERSION.description).document(Constants.FireStoreCollections.USERS.description)
                                .collection(AppData.masterMail).document(Constants.FireStoreCollections.DB_TABLES.description)
                                .collection(Constants.FireStoreCollections.REMOTE_LOG_RESPONSE.description).document("${requestTimeMillis.element}")
                                .get()
                                .addOnSuccessListener(SyncSuccessForwarder({ response: Any? ->
                                    // An unanswered request gets this device's answer under the request's time.
                                    response as DocumentSnapshot
                                    // The write happens only when no answer document exists yet,
                                    // so an existing answer is never overwritten.
                                    if (response.data == null) {
                                        response.reference.set(hashMapOf("deviceId" to repository.deviceId,
                                            "requestTimeMillis" to requestTimeMillis.element, "responseTimeMillis" to System.currentTimeMillis()))
                                    }
                                    // The flag is cleared once the write is issued, not when the
                                    // write completes.
                                    AppData.isRemoteLogInProgress.set(false)
                                }, 28))
                                .addOnFailureListener { e ->
                                    logErrorWithThrowable("getRemoteLogRequest ->", e, repository.log)
                                    AppData.isRemoteLogInProgress.set(false)
                                }
                        } else {
                            AppData.isRemoteLogInProgress.set(false)
                        }
                    }
                } catch (e: Exception) {
                    // Covers cast and parse failures, such as a requestTimeMillis value that is
                    // not a Long.
                    logErrorWithThrowable("getRemoteLogRequest ->", e, repository.log)
                    AppData.isRemoteLogInProgress.set(false)
                }
            }).invoke(result as DocumentSnapshot?)

            8 -> ({ it: Void? ->
                repository.log.info("uploadRestImagesToCloud successfull")
                repository.settingsService.insertOrUpdate("InitRestImageState", "Completed")
                repository.settingsService.insertOrUpdate("InitMealImageState", "InProgress")
                repository.uploadMealImagesToCloud(repository.mealService.mealList, 0)
            }).invoke(result as Void?)

            else -> ({ it: DocumentSnapshot ->
                val data = it.data
                // Only documents with data are checked; this branch expects a non-null
                // DocumentSnapshot, and when data exists interface_version must be a String or the
                // cast throws.
                if (data != null) {
                    val cloudVersion = data["interface_version"] as String
                    // Any difference from the stored cloudappversion, older or newer, counts as an
                    // upgrade.
                    if (!cloudVersion.equals(repository.settingsService.getValue("cloudappversion"))) {
                        repository.log.info("getStateOfCloudVersion version upgraded")
                        AppData.cloudstatus = Constants.ConnectedDeviceState.UPGRADED_VERSION.state
                        repository.settingsService.insertOrUpdate("cloudstatus", Constants.ConnectedDeviceState.UPGRADED_VERSION.state)
                        // Because the new version is stored first, a later snapshot carrying the
                        // same version takes no action.
                        repository.settingsService.insertOrUpdate("cloudappversion", cloudVersion)
                        val context = repository.context
                        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
                        // Stops the foreground sync service only if it is running, and the scan
                        // ends at the first match.
                        for (service in manager.getRunningServices(Integer.MAX_VALUE)) {
                            if (OnlineSystemServiceForeground::class.java.name == service.service.className) {
                                context.stopService(
                                        Intent(
                                                context,
                                                OnlineSystemServiceForeground::class.java
                                        )
                                )
                                break
                            }
                        }

                        // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a context
                        // that is not an Activity, which the repository context may be.
                        context.startActivity(Intent(context, LoginActivity::class.java).apply { flags = Intent.FLAG_ACTIVITY_NEW_TASK })
                    }
                }
            }).invoke(result as DocumentSnapshot)

        }

    }
}
