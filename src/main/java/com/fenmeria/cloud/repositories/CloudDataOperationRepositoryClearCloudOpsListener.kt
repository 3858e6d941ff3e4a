/*
 * Handles the results of a repository's cloud calls, with referenceOne choosing the branch. For
 * selector 0 it receives the list of pending cloud operations, sets the shared delete counter in
 * AppData to the list size, and issues one Firestore delete per operation. Each delete reports to
 * a CloudDataOperationRepositoryDeleteCloudOperationsListener with selector 0, which counts down
 * and releases clearCloudOperationFromCloudLock. Selector 1 chains into a device status update
 * whose result comes back to a new listener of this class with selector 2, and its success runs
 * checkIsAllUsersUpdate. The counter, the lock, the last sync time and the master mail are shared
 * state in AppData.
 */
package com.fenmeria.cloud.repositories

import com.fenmeria.cloud.services.CloudOperationsFirebaseSyncServiceImp
import com.fenmeria.cloud.services.interfaces.CloudServicesResultListener
import com.fenmeria.model.AppData
import com.fenmeria.model.CloudOperation
import com.fenmeria.model.Constants
import com.fenmeria.util.Util

/**
 * Result listener for clearCloudOps (0), updateCloudSyncTimeMain (1) and updateDeviceCloudStatus (other).
 */
class CloudDataOperationRepositoryClearCloudOpsListener(val repository: CloudDataOperationRepository, val referenceOne: Int) : CloudServicesResultListener {

    override fun onSuccessListener(result: Any) {
        // Selector 0 and selector 1 have their own branches; every other value, including the 2
        // used below, falls into else.
        val classId = this.referenceOne
        val handler = this.repository
        when (classId) {
            0 -> {
                // Only the List type is checked by this cast, so a non-list result throws
                // ClassCastException here, while a wrong element type would only fail when an
                // element is read.
                val cloudOpsList = result as List<CloudOperation>
                handler.log.info("CloudDataOperationRepository -> clearCloudOps -> onSuccessListener -> List Size : " + cloudOpsList.size)
                if (cloudOpsList.isNotEmpty()) {
                    // The counter is set to the full total before any delete is issued, so each
                    // callback counts down from it; with 3 operations it starts at 3 and the third
                    // callback opens the lock.
                    AppData.forDeleteCloudOperationCount.set(cloudOpsList.size)
                    for (cloudOp in cloudOpsList) {
                        handler.log.info("CloudDataOperationRepository -> deleteCloudOperations -> onSuccessListener -> count " + AppData.forDeleteCloudOperationCount.get())
                        val cloudOperationFirebaseService: CloudOperationsFirebaseSyncServiceImp = handler.cloudOperationFirebaseService
                        // Each delete gets its own listener, and selector 0 sends both its success
                        // and its failure into the countdown.
                        val listener = CloudDataOperationRepositoryDeleteCloudOperationsListener(handler, 0)
                        val operationTimeMillis = cloudOp.operationTimeMillis
                        val serviceLog = cloudOperationFirebaseService.log
                        // operations newer than the last sync are logged as an error but still deleted
                        if (operationTimeMillis > AppData.lastSyncDateMillis.get()) {
                            serviceLog.error("CloudOperationsFirebaseSyncServiceImp -> error deleteCloudOperationFromCloud -> operationId : " + operationTimeMillis + " synTimemillis -> " + AppData.lastSyncDateMillis.get())
                        }
                        serviceLog.info("CloudOperationsFirebaseSyncServiceImp -> deleteCloudOperationFromCloud -> operationId : " + operationTimeMillis)
                        // Path: VERSION, then USERS, then a collection named by
                        // AppData.masterMail, then DB_TABLES, then CLOUD_SYNC_OPERATIONS, then a
                        // document keyed by operationTimeMillis as text, so an operation with time
                        // 1700 deletes document "1700".
                        cloudOperationFirebaseService.firestore.collection(Constants.FireStoreCollections.VERSION.description)
                            .document(Constants.FireStoreCollections.USERS.description)
                            .collection(AppData.masterMail)
                            .document(Constants.FireStoreCollections.DB_TABLES.description)
                            .collection(Constants.FireStoreCollections.CLOUD_SYNC_OPERATIONS.description)
                            .document(operationTimeMillis.toString()).delete()
                            .addOnSuccessListener { listener.onSuccessListener(true) }
                            .addOnFailureListener { e -> listener.onFailureListener(e) }
                    }
                } else {
                    // No delete was issued, so no callback will ever release the lock, and it has
                    // to be released here.
                    handler.log.info("CloudDataOperationRepository -> clearCloudOps -> open lock")
                    AppData.clearCloudOperationFromCloudLock.set(false)
                }
            }
            1 -> {
                val state = result as Boolean
                handler.log.info("CloudDataOperationRepository -> updateCloudSyncTimeMain -> onSuccessListener -> State : " + state)
                handler.log.info("CloudDataOperationRepository -> updateCloudSyncTimeMain -> updateDeviceCloudStatus : " + AppData.lastSyncDateMillis.get())
                // The second step of the chain: the listener built with selector 2 takes the else
                // branch when the UPTODATE state has been written.
                handler.cloudDevicesSyncAndStatus.updateDeviceCloudStatusState(CloudDataOperationRepositoryClearCloudOpsListener(handler,2), handler.deviceId, Constants.ConnectedDeviceState.UPTODATE.state)
            }
            else -> {
                val state = result as Boolean
                handler.log.info("CloudDataOperationRepository -> updateDeviceCloudStatus -> onSuccessListener -> State : " + state)
                // checkIsAllUsersUpdate runs only after both the sync time update and the device
                // status update have succeeded.
                handler.checkIsAllUsersUpdate()
            }
        }
    }

    /**
     * Failures here are logged. For selector 0 the lock is also released because no deletes were
     * issued.
     */
    override fun onFailureListener(e: Exception) {
        val classId = this.referenceOne
        val handler = this.repository
        when (classId) {
            0 -> {
                handler.log.error("CloudDataOperationRepository -> clearCloudOps -> onFailureListener -> Error : " + Util.getErrorMsg(e))
                AppData.clearCloudOperationFromCloudLock.set(false)
            }
            1 -> {
                // A failure here ends the chain: the device status update and
                // checkIsAllUsersUpdate are not run.
                handler.log.error("CloudDataOperationRepository -> updateCloudSyncTimeMain -> onFailureListener -> Error : " + Util.getErrorMsg(e))
            }
            else -> {
                // On failure checkIsAllUsersUpdate is skipped.
                handler.log.error("CloudDataOperationRepository -> updateDeviceCloudStatus -> onFailureListener -> Error : " + Util.getErrorMsg(e))
            }
        }
    }

}
