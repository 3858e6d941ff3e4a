/*
 * Finishes a successful meal write. With classId 0 it logs a stock update, and with any other
 * value a full meal store, both under operationId. It then loads that cloud operation by id and
 * passes it to sendCloudOpAndConfirmSync.
 */
package com.fenmeria.cloud.repositories

import com.fenmeria.model.CloudOperation
import com.fenmeria.model.Meal

internal class MealSyncSuccessListener(
    private val repository: CloudDataOperationRepository,
    private val meal: Meal,
    private val operationId: Long,
    private val classId: Int
) : Function1<Void?, Unit> {

    /**
     * The task result is unused; only classId decides which log line is written.
     */
    override fun invoke(p1: Void?) {
        when (classId) {
            0 -> {
                // After a stock update
                repository.logger.flowMethodObject("insertUpdateMeal", "MEAL_STOCK set -> " + meal.id, CloudOperation::class.java, operationId)
                val operation = repository.cloudOperationService.getCloudOperationById(operationId)
                repository.sendCloudOpAndConfirmSync(operation)
            }
            else -> {
                // After the whole meal document was stored
                repository.logger.flowMethodObject("insertUpdateMeal", "MEAL set -> " + meal.id, CloudOperation::class.java, operationId)
                val operation = repository.cloudOperationService.getCloudOperationById(operationId)
                repository.sendCloudOpAndConfirmSync(operation)
            }
        }
    }
}
