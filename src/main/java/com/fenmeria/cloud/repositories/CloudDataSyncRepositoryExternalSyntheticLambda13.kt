package com.fenmeria.cloud.repositories

import com.google.android.gms.tasks.OnFailureListener
import com.fenmeria.activity.LoginActivityExternalSyntheticOutline1
import com.fenmeria.model.AppData

// Logs a failed cloud task; classId tells which operation failed.
class CloudDataSyncRepositoryExternalSyntheticLambda13(
    @JvmField val repository: CloudDataSyncRepository,
    @JvmField val classId: Int
) : OnFailureListener {

    /**
     * Every branch only logs the exception to repository.log, except 19, which also clears a
     * shared flag. Many ids share one message, so a log line does not identify the exact classId.
     */
    override fun onFailure(e: Exception) {
        when (classId) {
            0 -> LoginActivityExternalSyntheticOutline1.m("Error -> addUpdateActionInProgress -> Exception : ", e, repository.log)
            1 -> LoginActivityExternalSyntheticOutline1.m("Error -> uploadRestImagesToCloud -> Exception : ", e, repository.log)
            2 -> LoginActivityExternalSyntheticOutline1.m("Error -> uploadRestImagesToCloud -> Exception : ", e, repository.log)
            3 -> LoginActivityExternalSyntheticOutline1.m("Error -> uploadRestImagesToCloud -> Exception : ", e, repository.log)
            4 -> LoginActivityExternalSyntheticOutline1.m("Error -> uploadRestImagesToCloud -> Exception : ", e, repository.log)
            5 -> LoginActivityExternalSyntheticOutline1.m("Error -> uploadRestImagesToCloud -> Exception : ", e, repository.log)
            6 -> LoginActivityExternalSyntheticOutline1.m("Error -> getMealsFromCloudForImages -> Exception : ", e, repository.log)
            7 -> LoginActivityExternalSyntheticOutline1.m("Error -> uploadRestImagesToCloud -> Exception : ", e, repository.log)
            8 -> LoginActivityExternalSyntheticOutline1.m("Error -> uploadRestImagesToCloud -> Exception : ", e, repository.log)
            9 -> LoginActivityExternalSyntheticOutline1.m("getRestFromCloudForImages Failed ", e, repository.log)
            10 -> LoginActivityExternalSyntheticOutline1.m("Error -> uploadRestImagesToCloud -> Exception : ", e, repository.log)
            11 -> LoginActivityExternalSyntheticOutline1.m("getMenuImageState Failed (Jordan) ", e, repository.log)
            12 -> LoginActivityExternalSyntheticOutline1.m("get Meal Image From Storage ", e, repository.log)
            13 -> LoginActivityExternalSyntheticOutline1.m("Error -> uploadRestImagesToCloud -> Exception : ", e, repository.log)
            14 -> LoginActivityExternalSyntheticOutline1.m("Error -> uploadRestImagesToCloud -> Exception : ", e, repository.log)
            15 -> LoginActivityExternalSyntheticOutline1.m("Error -> uploadRestImagesToCloud -> Exception : ", e, repository.log)
            16 -> LoginActivityExternalSyntheticOutline1.m("Error -> getMenusFromCloudForImages -> Exception : ", e, repository.log)
            17 -> LoginActivityExternalSyntheticOutline1.m("Error -> uploadRestImagesToCloud -> Exception : ", e, repository.log)
            18 -> LoginActivityExternalSyntheticOutline1.m("Error -> uploadRestImagesToCloud -> Exception : ", e, repository.log)
            // A failed remote log request must clear AppData.isRemoteLogInProgress. Otherwise the
            // flag would stay true after this failure.
            19 -> {
                // This branch alone uses the m$1 variant instead of m.
                LoginActivityExternalSyntheticOutline1.`m$1`("Error -> getRemoteLogRequest -> Exception : ", e, repository.log)
                AppData.isRemoteLogInProgress.set(false)
            }
            20 -> LoginActivityExternalSyntheticOutline1.m("Error -> uploadRestImagesToCloud -> Exception : ", e, repository.log)
            21 -> LoginActivityExternalSyntheticOutline1.m("Error -> getRestFromCloudForImages -> Exception : ", e, repository.log)
            22 -> LoginActivityExternalSyntheticOutline1.m("getRestFromCloudForImages Failed ", e, repository.log)
            23 -> LoginActivityExternalSyntheticOutline1.m("getRestFromCloudForImages Failed ", e, repository.log)
            else -> LoginActivityExternalSyntheticOutline1.m("getRestFromCloudForImages Failed ", e, repository.log)
        }
    }
}
