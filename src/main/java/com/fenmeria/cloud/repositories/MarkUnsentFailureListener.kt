/*
 * Handles a failed cloud write by recording the exception under an operation label chosen by
 * referenceOne, then marking the cloud operation with id operationId as unsent with the reason
 * "fail". Selectors 0 to 5 each have their own label, and any other value uses "cloudOperation".
 */
package com.fenmeria.cloud.repositories

import com.google.android.gms.tasks.OnFailureListener

/**
 * Failure listener that records the error and marks the cloud operation as unsent;
 * [referenceOne] selects the operation.
 */
class MarkUnsentFailureListener constructor(val target: Any, val operationId: Long, val referenceOne: Int) :
    OnFailureListener {

    /**
     * target must be a CloudDataOperationRepository, or the cast throws ClassCastException.
     */
    override fun onFailure(e: Exception) {
        // For example, selector 3 records under "insertUpdateMeal", which is the selector
        // MealImageUploadCallback uses for its image and meal writes.
        when (referenceOne) {
            0 -> {
                (target as CloudDataOperationRepository).setOperationStateUnSent(target.recordException(e, "insertUpdateGlobalSettings").getCloudOperationById(operationId), "fail")
            }
            1 -> {
                (target as CloudDataOperationRepository).setOperationStateUnSent(target.recordException(e, "insertMealHistory").getCloudOperationById(operationId), "fail")
            }
            2 -> {
                (target as CloudDataOperationRepository).setOperationStateUnSent(target.recordException(e, "insertPocketOrder").getCloudOperationById(operationId), "fail")
            }
            3 -> {
                (target as CloudDataOperationRepository).setOperationStateUnSent(target.recordException(e, "insertUpdateMeal").getCloudOperationById(operationId), "fail")
            }
            4 -> {
                (target as CloudDataOperationRepository).setOperationStateUnSent(target.recordException(e, "insertUpdatePaymentType").getCloudOperationById(operationId), "fail")
            }
            5 -> {
                (target as CloudDataOperationRepository).setOperationStateUnSent(target.recordException(e, "insertUpdateSaleTax").getCloudOperationById(operationId), "fail")
            }
            else -> {
                (target as CloudDataOperationRepository).setOperationStateUnSent(target.recordException(e, "cloudOperation").getCloudOperationById(operationId), "fail")
            }
        }
    }

}
