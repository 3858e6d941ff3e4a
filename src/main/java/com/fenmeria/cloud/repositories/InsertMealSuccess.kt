/*
 * Success callback for a meal insert: it logs an info line, then fetches the cloud operation by id
 * and passes it to the repository's send-and-confirm-sync step.
 */
package com.fenmeria.cloud.repositories

import com.fenmeria.services.CloudOperationServiceImpl

class InsertMealSuccess(
    private val repository: CloudDataOperationRepository,
    private val operationId: Long
) : (Void?) -> Unit {

    override fun invoke(p1: Void?) {
        repository.log.info("insertMeal successfull")
        repository.sendCloudOpAndConfirmSync((repository.cloudOperationService as CloudOperationServiceImpl).getCloudOperationById(operationId))
    }
}
