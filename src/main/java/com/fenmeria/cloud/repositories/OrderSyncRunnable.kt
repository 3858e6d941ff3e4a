/*
 * Writes an order to Firestore under VERSION / USERS / <master mail> / DB_TABLES / <order table> /
 * <order id>, but only while a user is signed in. With classId 0 the order object is stored
 * exactly as passed. Any other value first fills its item list, edit history and payments from
 * orderService, so the stored document carries them. Each write hands its result to
 * OrderSyncSuccessListener with the matching classId, or to CloudOperationFailureListener, both
 * keyed by operationId.
 */
package com.fenmeria.cloud.repositories

import com.google.firebase.auth.FirebaseAuth
import com.fenmeria.model.AppData
import com.fenmeria.model.CloudOperation
import com.fenmeria.model.Constants
import com.fenmeria.model.Order

internal class OrderSyncRunnable @JvmOverloads constructor(
    private val repository: CloudDataOperationRepository,
    private val order: Order,
    private val operationId: Long,
    private val classId: Int = 0
) : Runnable {

    override fun run() {
        when (classId) {
            0 -> {
                // Stores the order document; logged as insertUpdateOrderArchive
                val firebaseAuth = FirebaseAuth.getInstance()
                // Without a signed-in user this path returns silently, unlike the other path,
                // which logs it.
                if (firebaseAuth.currentUser != null) {
                    firebaseAuth.currentUser!!.getIdToken(true)
                    val masterMail = repository.settingsService.getValue("mastermail")
                    AppData.masterMail = masterMail
                    val firestore = repository.db.collection(Constants.FireStoreCollections.VERSION.description)
                    val versionStoreMail = firestore.document(Constants.FireStoreCollections.USERS.description).collection(masterMail)
                    val doc = versionStoreMail.document(Constants.FireStoreCollections.DB_TABLES.description)
                            .collection(Constants.TableName.ORDER.description)
                    val orderDoc = doc.document(order.id.toString())
                    // set overwrites any existing document for this order id, so fields absent
                    // from the object are removed from the cloud copy.
                    orderDoc.set(order)
                            .addOnSuccessListener(OperationSuccessForwarder(
                                    OrderSyncSuccessListener(repository, order, operationId, classId = 0), classId = 0))
                            .addOnFailureListener(CloudOperationFailureListener(repository, operationId, classId = 0))
                }
            }
            else -> {
                // Loads items, edit history and payments into the order, then stores it
                val firebaseAuth = FirebaseAuth.getInstance()
                if (firebaseAuth.currentUser != null) {
                    firebaseAuth.currentUser!!.getIdToken(true)
                    // These three assignments change the caller's order object, so it keeps the
                    // loaded lists after the run.
                    order.orderItemList = repository.orderService.getOrderItemListByOrderId(order.id)
                    order.editHistoryList = repository.orderService.getOrderEditHistoryList(order)
                    order.paymentList = repository.orderService.getOrderPaymentList(order.id)
                    val masterMail = repository.settingsService.getValue("mastermail")
                    AppData.masterMail = masterMail
                    // This is logged before the write, so the order id and master mail are
                    // recorded even if the write later fails.
                    repository.logger.flowMethodObject("insertUpdateOrder", "ORDER Item Id -> " + order.id + " masterMail -> " + AppData.masterMail, CloudOperation::class.java, operationId)
                    val firestore = repository.db.collection(Constants.FireStoreCollections.VERSION.description)
                    val versionStoreMail = firestore.document(Constants.FireStoreCollections.USERS.description).collection(masterMail)
                    val doc = versionStoreMail.document(Constants.FireStoreCollections.DB_TABLES.description)
                            .collection(Constants.TableName.ORDER.description)
                    val orderDoc = doc.document(order.id.toString())
                    orderDoc.set(order)
                            .addOnSuccessListener(OperationSuccessForwarder(
                                    OrderSyncSuccessListener(repository, order, operationId, classId = 1), classId = 1))
                            .addOnFailureListener(CloudOperationFailureListener(repository, operationId, classId = 11))
                } else {
                    // No write is attempted and no failure listener runs, so this path leaves the
                    // operation's state unchanged.
                    repository.logger.flowMethodObject("insertUpdateOrder", "ORDER Item Id -> " + order.id + " + firebaseAuth.currentUser!= null", CloudOperation::class.java, operationId)
                }
            }
        }
    }
}
