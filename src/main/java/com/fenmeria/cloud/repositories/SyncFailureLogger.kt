/*
 * Logs why a cloud task failed. onFailure picks a fixed message by classId and passes it, with the
 * exception, to the repository's logger. Many ids share the same message, and any id outside 0–23
 * gets the else message. Id 19 is the only one that uses the throwable logging helper and also
 * changes shared state.
 */
package com.fenmeria.cloud.repositories

import com.google.android.gms.tasks.OnFailureListener
import com.fenmeria.activity.logErrorWithMessage
import com.fenmeria.activity.logErrorWithThrowable
import com.fenmeria.model.AppData

// Logs a failed cloud task; classId tells which operation failed.
class SyncFailureLogger(
    @JvmField val repository: CloudDataSyncRepository,
    @JvmField val classId: Int
) : OnFailureListener {

    /**
     * Nothing is rethrown or returned, so a failed task ends here once it is logged.
     */
    override fun onFailure(e: Exception) {
        when (classId) {
            // Only the message text differs between ids. For example, 6 and 16 name the meals and
            // menus image reads, while most ids reuse the upload message.
            0 -> logErrorWithMessage("Error -> addUpdateActionInProgress -> Exception : ", e, repository.log)
            1 -> logErrorWithMessage("Error -> uploadRestImagesToCloud -> Exception : ", e, repository.log)
            2 -> logErrorWithMessage("Error -> uploadRestImagesToCloud -> Exception : ", e, repository.log)
            3 -> logErrorWithMessage("Error -> uploadRestImagesToCloud -> Exception : ", e, repository.log)
            4 -> logErrorWithMessage("Error -> uploadRestImagesToCloud -> Exception : ", e, repository.log)
            5 -> logErrorWithMessage("Error -> uploadRestImagesToCloud -> Exception : ", e, repository.log)
            6 -> logErrorWithMessage("Error -> getMealsFromCloudForImages -> Exception : ", e, repository.log)
            7 -> logErrorWithMessage("Error -> uploadRestImagesToCloud -> Exception : ", e, repository.log)
            8 -> logErrorWithMessage("Error -> uploadRestImagesToCloud -> Exception : ", e, repository.log)
            9 -> logErrorWithMessage("getRestFromCloudForImages Failed ", e, repository.log)
            10 -> logErrorWithMessage("Error -> uploadRestImagesToCloud -> Exception : ", e, repository.log)
            11 -> logErrorWithMessage("getMenuImageState Failed (Jordan) ", e, repository.log)
            12 -> logErrorWithMessage("get Meal Image From Storage ", e, repository.log)
            13 -> logErrorWithMessage("Error -> uploadRestImagesToCloud -> Exception : ", e, repository.log)
            14 -> logErrorWithMessage("Error -> uploadRestImagesToCloud -> Exception : ", e, repository.log)
            15 -> logErrorWithMessage("Error -> uploadRestImagesToCloud -> Exception : ", e, repository.log)
            16 -> logErrorWithMessage("Error -> getMenusFromCloudForImages -> Exception : ", e, repository.log)
            17 -> logErrorWithMessage("Error -> uploadRestImagesToCloud -> Exception : ", e, repository.log)
            18 -> logErrorWithMessage("Error -> uploadRestImagesToCloud -> Exception : ", e, repository.log)
            19 -> {
                // Setting isRemoteLogInProgress to false after logging is the only state this
                // listener touches. Every other id leaves the flag as it was.
                logErrorWithThrowable("Error -> getRemoteLogRequest -> Exception : ", e, repository.log)
                AppData.isRemoteLogInProgress.set(false)
            }
            20 -> logErrorWithMessage("Error -> uploadRestImagesToCloud -> Exception : ", e, repository.log)
            21 -> logErrorWithMessage("Error -> getRestFromCloudForImages -> Exception : ", e, repository.log)
            22 -> logErrorWithMessage("getRestFromCloudForImages Failed ", e, repository.log)
            23 -> logErrorWithMessage("getRestFromCloudForImages Failed ", e, repository.log)
            else -> logErrorWithMessage("getRestFromCloudForImages Failed ", e, repository.log)
        }
    }
}
