/*
 * Runs once a meal table document has been written to Firestore: it logs the write with the table
 * id and operation id, then loads the stored cloud operation and passes it to
 * sendCloudOpAndConfirmSync. Both classId branches do the same, so 0, 1 or any other value behaves
 * identically.
 */
package com.fenmeria.cloud.repositories

import com.fenmeria.model.CloudOperation
import com.fenmeria.model.TableModel

class InsertUpdateTableSuccess(private val repository: CloudDataOperationRepository, private val model: TableModel, private val operationId: Long, private val classId:Int) : (Void?)->  Unit {
    override fun invoke(p1: Void?) {
        when(classId){
            0 -> {
                repository.logger.flowMethodObject("insertUpdateTable", "MEALTABLE set -> " + model.tableId ,CloudOperation::class.java,operationId)
                repository.sendCloudOpAndConfirmSync(repository.cloudOperationService.getCloudOperationById(operationId))

            }
            else -> {
                repository.logger.flowMethodObject("insertUpdateTable", "MEALTABLE set -> " + model.tableId ,CloudOperation::class.java,operationId)
                repository.sendCloudOpAndConfirmSync(repository.cloudOperationService.getCloudOperationById(operationId))

            }
        }
    }
}
