/*
 * Counts down the Firestore deletes started by the selector 0 branch of
 * CloudDataOperationRepositoryClearCloudOpsListener and releases the shared clear lock once they
 * have all reported. Success and failure both lower the same AppData counter. Any other selector
 * only logs the outcome of updateConnectedDeviceDataTimeout.
 */
package com.fenmeria.cloud.repositories

import com.fenmeria.cloud.services.interfaces.CloudServicesResultListener
import com.fenmeria.model.AppData
import com.fenmeria.util.Util

/**
 * Result listener for deleteCloudOperations (0) and updateConnectedDeviceDataTimeout (other).
 */
class CloudDataOperationRepositoryDeleteCloudOperationsListener(val repository: CloudDataOperationRepository, val referenceOne: Int) : CloudServicesResultListener {

    override fun onSuccessListener(result: Any) {
        val classId = this.referenceOne
        val handler = this.repository
        when (classId) {
            0 -> {
                val state = result as Boolean
                // Each finished delete lowers the counter by one; with 3 deletes it goes from 3 to
                // 2 to 1 to 0.
                AppData.forDeleteCloudOperationCount.set(AppData.forDeleteCloudOperationCount.get() - 1)
                // Using <= 0 means the lock is also released if the counter was already at zero or
                // below before this callback.
                if (AppData.forDeleteCloudOperationCount.get() <= 0) {
                    handler.log.info("CloudDataOperationRepository -> deleteCloudOperations -> open lock")
                    AppData.clearCloudOperationFromCloudLock.set(false)
                }
            }
            else -> {
                val state = result as Boolean
                handler.log.info("CloudDataOperationRepository -> updateConnectedDeviceDataTimeout -> onSuccessListener")
            }
        }

    }

    override fun onFailureListener(e: Exception) {
        val classId = this.referenceOne
        val handler = this.repository
        when (classId) {
            0 -> {
                // The count in this message is the value after the decrement below.
                handler.log.info("CloudDataOperationRepository -> deleteCloudOperations -> onSuccessListener -> onFailureListener -> Count : " + (AppData.forDeleteCloudOperationCount.get() - 1) + " Error -> " + Util.getErrorMsg(e))
                AppData.forDeleteCloudOperationCount.set(AppData.forDeleteCloudOperationCount.get() - 1)
                // The failure path releases the lock only at exactly 0, unlike the <= 0 test on
                // success, so a counter already below zero leaves the lock set.
                if (AppData.forDeleteCloudOperationCount.get() == 0) {
                    handler.log.info("CloudDataOperationRepository -> deleteCloudOperations -> open lock")
                    AppData.clearCloudOperationFromCloudLock.set(false)
                }
            }
            else -> {
                // The result is only logged, and no shared state changes.
                handler.log.error("CloudDataOperationRepository -> updateConnectedDeviceDataTimeout -> onFailureListener -> Error : " + Util.getErrorMsg(e))
            }
        }
    }

}
