/*
 * Success callback for a menu insert or update: it logs the menu id against the operation id, then
 * reloads that cloud operation by id and hands it to the repository so the sync can be sent and
 * confirmed.
 */
package com.fenmeria.cloud.repositories

import com.fenmeria.model.CloudOperation
import com.fenmeria.model.Menu
import com.fenmeria.services.CloudOperationServiceImpl

class InsertUpdateMenuSuccess(
    private val repository: CloudDataOperationRepository,
    private val menu: Menu,
    private val operationId: Long,
    private val classId: Int
) : (Void?) -> Unit {

    override fun invoke(p1: Void?) {
        // classId 0 and any other value run the same two steps, so the result does not depend on
        // which value the caller passed.
        when(classId) {
            0 -> {
                repository.logger.flowMethodObject("insertUpdateMenu", "MENU set -> ${menu.id}", CloudOperation::class.java, operationId)
                repository.sendCloudOpAndConfirmSync((repository.cloudOperationService as CloudOperationServiceImpl).getCloudOperationById(operationId))
            }
            else -> {
                repository.logger.flowMethodObject("insertUpdateMenu", "MENU set -> ${menu.id}", CloudOperation::class.java, operationId)
                repository.sendCloudOpAndConfirmSync((repository.cloudOperationService as CloudOperationServiceImpl).getCloudOperationById(operationId))
            }
        }
    }
}
