/*
 * Success callback for a restaurant data write: it logs the data's id under the operation id, then
 * reloads that cloud operation by id and passes it to the repository to send and confirm sync.
 */
package com.fenmeria.cloud.repositories

import com.fenmeria.model.CloudOperation
import com.fenmeria.model.RestaurantData
import com.fenmeria.services.CloudOperationServiceImpl

class UpdateRestDataSuccess(
    private val repository: CloudDataOperationRepository,
    private val data: RestaurantData,
    private val operationId: Long,
    private val classId:Int
) : (Void?) -> Unit {

    override fun invoke(p1: Void?) {
        // classId 0, 1 and every other value run identical logging and sync steps, so the value
        // chosen by the caller does not change the outcome.
        when(classId){
            0 -> {
                repository.logger.flowMethodObject("updateRestData", "RESTAURANT_DATA set -> ${data.id}", CloudOperation::class.java, operationId)
                repository.sendCloudOpAndConfirmSync((repository.cloudOperationService as CloudOperationServiceImpl).getCloudOperationById(operationId))
            }
            1 -> {
                repository.logger.flowMethodObject("updateRestData", "RESTAURANT_DATA set -> ${data.id}", CloudOperation::class.java, operationId)
                repository.sendCloudOpAndConfirmSync((repository.cloudOperationService as CloudOperationServiceImpl).getCloudOperationById(operationId))
            }
            else -> {
                repository.logger.flowMethodObject("updateRestData", "RESTAURANT_DATA set -> ${data.id}", CloudOperation::class.java, operationId)
                repository.sendCloudOpAndConfirmSync((repository.cloudOperationService as CloudOperationServiceImpl).getCloudOperationById(operationId))
            }
        }
    }
}
