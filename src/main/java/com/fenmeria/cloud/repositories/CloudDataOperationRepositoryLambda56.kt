/*
 * Handles three stages of cloud writes, chosen by classId. Stage 0 reconciles a local table with
 * the Firestore snapshot of the same table. Stage 1 reacts to a finished menu image upload by
 * asking for its download URL. Any other value stores that URL on the menu and writes the menu
 * document. Stage 1 moves on to the last stage by building a new instance with classId 2, routed
 * through OperationSuccessForwarder id 5, so the menu, parent reference and operation id travel
 * with it.
 */
package com.fenmeria.cloud.repositories

import android.net.Uri
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.storage.UploadTask
import com.fenmeria.model.CloudOperation
import com.fenmeria.model.Constants
import com.fenmeria.model.Menu
import com.fenmeria.model.TableModel
import java.io.Serializable

/**
 * data holds a TableModel for stage 0 and a Menu for the other stages, and invoke casts it back by
 * classId.
 */
class CloudDataOperationRepositoryLambda56 private constructor(private  val reference: DocumentReference, private  val data: Serializable,  private val repository: CloudDataOperationRepository,private val operationId:Long, private val classId: Int): (Any?)->Unit {

    /**
     * Table reconciliation always runs stage 0.
     */
    constructor(reference: DocumentReference, table: TableModel, repository: CloudDataOperationRepository, operationId: Long) : this(reference, table, repository, operationId, 0)

    /**
     * Menu callers pass 1 for the upload result or 2 for the download URL.
     */
    constructor(menu: Menu, reference: DocumentReference, repository: CloudDataOperationRepository, operationId: Long, classId: Int) : this(reference, menu, repository, operationId, classId)

    override fun invoke(p1: Any?) {
        when (classId) {
            0 -> {
                val snapshot = p1 as DocumentSnapshot
                // A snapshot with no data does nothing, so the operation stays pending and nothing
                // is written.
                if (snapshot.data != null){
                    val cloudOp : CloudOperation?
                    val model = snapshot.toObject(TableModel::class.java) as TableModel
                    val serverTableUpdatedTime = model.orderId
                    // Cloud table holds no open order: take it locally and drop the pending operation
                    if (serverTableUpdatedTime == "-1".toLong() || model.statusCode == Constants.MealTableStatusCode.EMPTY.code){
                        // The operation is marked COMPLETED and saved before it is deleted
                        // locally; the !! throws if no operation has this id.
                        cloudOp = repository.cloudOperationService.getCloudOperationById(operationId)
                        cloudOp!!.operationState = Constants.CloudOperationState.COMPLETED.code
                        repository.cloudOperationService.update(cloudOp)
                        // The cloud copy replaces the local table, tagged with the CLOUD action.
                        repository.tableService.update(model, Constants.DataOperationAction.CLOUD.action)
                        repository.deleteCloudOperationFromLocal(cloudOp)
                    } else {
                        val table = data as TableModel
                        // The cloud table has an open order, so the local table overwrites it.
                        // Success goes through route 7 to InsertUpdateTableSuccess with classId 1, and failure
                        // goes to Lambda6 with 14.
                        reference.collection(Constants.TableName.MEALTABLE.description).document(table.tableId.toString()).set(table)
                            .addOnSuccessListener(OperationSuccessForwarder(InsertUpdateTableSuccess(repository, table, operationId, 1), 7))
                            .addOnFailureListener(CloudOperationFailureListener(repository, operationId, 14))
                    }
                }
            }
            1 -> {
                // The !! on metadata and its reference throws if the upload snapshot lacks them.
                val metadata = (p1 as UploadTask.TaskSnapshot).metadata!!
                val storageReference = metadata.reference!!
                val downloadUrl = storageReference.downloadUrl
                val menu = data as Menu
                downloadUrl.addOnSuccessListener(OperationSuccessForwarder(CloudDataOperationRepositoryLambda56(menu, reference, repository, operationId, 2), 5))
                    .addOnFailureListener(OperationFailureLogger(repository, 3))
            }
            else -> {
                val url = (p1 as Uri).toString()
                val menu = data as Menu
                menu.imgURl = url
                // Clearing imgData means the stored menu document carries only imgURl.
                menu.imgData = null
                // The menu is written under the MENU collection of the parent reference, keyed by
                // menu id, and a failure is logged through OperationFailureLogger id 5.
                reference.collection(Constants.TableName.MENU.description).document(menu.id.toString()).set(menu)
                    .addOnSuccessListener(OperationSuccessForwarder(InsertUpdateMenuSuccess(repository, menu, operationId, 1), 11))
                    .addOnFailureListener(OperationFailureLogger(repository, 5))
            }
        }
    }
}
