/*
 * Success callback for a cloud delete: it logs the table name and item id under the operation id,
 * then reloads that cloud operation by id and hands it to the repository to send and confirm sync.
 */
package com.fenmeria.cloud.repositories

import com.fenmeria.model.CloudOperation
import com.fenmeria.services.CloudOperationServiceImpl

class DeleteCloudDataSuccess(
    private val repository: CloudDataOperationRepository,
    private val tableName: String,
    private val itemId: Long,
    private val operationId: Long
) : (Void?) -> Unit {

    override fun invoke(p1: Void?) {
        repository.logger.flowMethodObject("deleteCloudData", "DELETE Table Name -> $tableName DELETE Item Id -> $itemId success", CloudOperation::class.java, operationId)
        repository.sendCloudOpAndConfirmSync((repository.cloudOperationService as CloudOperationServiceImpl).getCloudOperationById(operationId))
    }
}
