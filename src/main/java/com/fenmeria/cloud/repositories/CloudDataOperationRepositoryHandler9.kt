package com.fenmeria.cloud.repositories

import com.google.android.gms.tasks.OnFailureListener
import com.google.firebase.database.connection.PersistentConnectionImpl
import com.fenmeria.services.CloudOperationServiceImpl
import com.fenmeria.util.ReviewRatingHelper

/**
 * Failure listener that records the error and marks the cloud operation as unsent;
 * [referenceOne] selects the operation.
 */
class CloudDataOperationRepositoryHandler9 constructor(val target: Any, val operationId: Long, val referenceOne: Int) :
    OnFailureListener {

    /**
     * Ids 0 to 5 expect target to be a CloudDataOperationRepository; other ids expect a
     * PersistentConnectionImpl. A mismatched target throws ClassCastException.
     */
    override fun onFailure(e: Exception) {
        val classId = referenceOne
        val handler = target
        when (classId) {
            // Each case records the exception under its operation name, looks the operation up by
            // operationId through the returned service and marks it unsent with reason "fail".
            // Only the name differs between cases.
            0 -> {
                (handler as CloudDataOperationRepository).setOperationStateUnSent((ReviewRatingHelper.recordExceptionAndGetService(e, handler.logger, e, "insertUpdateGlobalSettings", handler) as CloudOperationServiceImpl).getCloudOperationById(operationId), "fail")
            }
            1 -> {
                (handler as CloudDataOperationRepository).setOperationStateUnSent((ReviewRatingHelper.recordExceptionAndGetService(e, handler.logger, e, "insertMealHistory", handler) as CloudOperationServiceImpl).getCloudOperationById(operationId), "fail")
            }
            2 -> {
                (handler as CloudDataOperationRepository).setOperationStateUnSent((ReviewRatingHelper.recordExceptionAndGetService(e, handler.logger, e, "insertPocketOrder", handler) as CloudOperationServiceImpl).getCloudOperationById(operationId), "fail")
            }
            3 -> {
                (handler as CloudDataOperationRepository).setOperationStateUnSent((ReviewRatingHelper.recordExceptionAndGetService(e, handler.logger, e, "insertUpdateMeal", handler) as CloudOperationServiceImpl).getCloudOperationById(operationId), "fail")
            }
            4 -> {
                (handler as CloudDataOperationRepository).setOperationStateUnSent((ReviewRatingHelper.recordExceptionAndGetService(e, handler.logger, e, "insertUpdatePaymentType", handler) as CloudOperationServiceImpl).getCloudOperationById(operationId), "fail")
            }
            5 -> {
                (handler as CloudDataOperationRepository).setOperationStateUnSent((ReviewRatingHelper.recordExceptionAndGetService(e, handler.logger, e, "insertUpdateSaleTax", handler) as CloudOperationServiceImpl).getCloudOperationById(operationId), "fail")
            }
            else -> {
                // Any other id hands the operation id and exception on to PersistentConnectionImpl
                // instead of marking an operation unsent.
                PersistentConnectionImpl.`$r8$lambda$pmteeYiO7O7z0uLsyRpZw8b_vws`(handler as PersistentConnectionImpl, operationId, e)
            }
        }
    }

}
