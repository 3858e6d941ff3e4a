/*
 * Runs after a play-subscription write succeeds: it logs the step against the operation id, then
 * loads the stored cloud operation and passes it to sendCloudOpAndConfirmSync. classId only
 * changes the method name in the log, with 0 logging insertUpdatePlaySubscription and any other
 * value deletePlaySubscription.
 */
package com.fenmeria.cloud.repositories

import com.fenmeria.model.CloudOperation
import com.fenmeria.model.PlayStoreManager
import com.fenmeria.services.CloudOperationServiceImpl

class CloudDataOperationRepositoryLambda46(private val repository: CloudDataOperationRepository,private val manager: PlayStoreManager, private val operationId: Long, private val classId:Int): (Void?)->  Unit {
    override fun invoke(p1: Void?) {
        when(classId){
            0 -> {
                repository.logger.flowMethodObject("insertUpdatePlaySubscription", "PLAY_SUBSCRIPTION_MANAGER set -> " + manager.id, CloudOperation::class.java, operationId)
                // The cast requires the repository's cloudOperationService to be a
                // CloudOperationServiceImpl, or this throws ClassCastException.
                repository.sendCloudOpAndConfirmSync((repository.cloudOperationService as CloudOperationServiceImpl).getCloudOperationById(operationId))

            }
            else -> {
                repository.logger.flowMethodObject("deletePlaySubscription", "PLAY_SUBSCRIPTION_MANAGER set -> " + manager.id, CloudOperation::class.java, operationId)
                repository.sendCloudOpAndConfirmSync((repository.cloudOperationService as CloudOperationServiceImpl).getCloudOperationById(operationId))
            }
        }
    }
}
