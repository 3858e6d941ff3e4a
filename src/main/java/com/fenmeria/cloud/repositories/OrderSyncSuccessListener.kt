/*
 * Finishes a successful order write. With classId 0 it logs an archive-order store, and with any
 * other value a regular order store, both under operationId. Each then reloads the cloud operation
 * by id and passes it to sendCloudOpAndConfirmSync.
 */
package com.fenmeria.cloud.repositories

import com.fenmeria.model.CloudOperation
import com.fenmeria.model.Order

internal class OrderSyncSuccessListener(
    private val repository: CloudDataOperationRepository,
    private val order: Order,
    private val operationId: Long,
    private val classId: Int
) : Function1<Void?, Unit> {

    override fun invoke(p1: Void?) {
        when (classId) {
            0 -> {
                repository.logger.flowMethodObject("insertUpdateOrderArchive", "ARCHIVE_ORDER set -> " + order.id, CloudOperation::class.java, operationId)
                // The operation is read by id at callback time, so its current stored state is
                // what gets sent.
                val operation = repository.cloudOperationService.getCloudOperationById(operationId)
                repository.sendCloudOpAndConfirmSync(operation)
            }
            else -> {
                repository.logger.flowMethodObject("insertUpdateOrder", "ORDER set -> " + order.id, CloudOperation::class.java, operationId)
                val operation = repository.cloudOperationService.getCloudOperationById(operationId)
                repository.sendCloudOpAndConfirmSync(operation)
            }
        }
    }
}
