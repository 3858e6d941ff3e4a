/*
 * Listens to a Firestore query of cloud operations and hands each newly added operation to
 * CloudOperationsRunnable on the shared cloud executor. A global flag in AppData makes events skip
 * while one is being processed, and finally clears it however the loop ends. The snapshot fields
 * are parsed into ids, a table name and a type. Every runnable from one event receives the same
 * Ref objects for counters and times.
 */
package com.fenmeria.cloud.repositories

import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.DocumentChange
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.EventListener
import com.google.firebase.firestore.FirebaseFirestoreException
import com.google.firebase.firestore.QuerySnapshot
import com.fenmeria.model.AppData
import java.util.Date
import java.util.concurrent.atomic.AtomicLong
import kotlin.jvm.internal.Ref

class CloudOperationsRealTimeListener(
    private val repository: CloudDataSyncRepository,
    private val basePath: String,
    private val subKey: String,
    private val reference: DocumentReference,
    private val auth: FirebaseAuth,
    private val userId: String) : EventListener<QuerySnapshot> {

    override fun onEvent(value: QuerySnapshot?, error: FirebaseFirestoreException?) {
        // Events that carry an error are dropped without logging.
        if (error == null) {
            if (!AppData.isLastSyncDateMillisOperationStarted.get()) {
                try {
                    val checkSize = Ref.IntRef()
                    val operationTimeMillis = Ref.ObjectRef<AtomicLong>()
                    operationTimeMillis.element = AtomicLong(0)
                    val lastCloudSyncDate = Ref.ObjectRef<Date>()
                    lastCloudSyncDate.element = Date(0)
                    // A null snapshot or a field that fails to parse throws, and the catch logs
                    // it; any changes after the failing one in that event are not dispatched.
                    for (dc in value!!.getDocumentChanges()) {
                        AppData.isLastSyncDateMillisOperationStarted.set(true)
                        when (dc.type) {
                            DocumentChange.Type.ADDED -> {
                                // size counts all changes in the snapshot, while checkSize counts
                                // only the ADDED ones seen so far. With 3 changes of which one is
                                // MODIFIED, size is 3 and checkSize ends at 2.
                                val size = value.getDocumentChanges().size
                                checkSize.element++
                                val doc = dc.getDocument()
                                val data = doc.getData()

                                // toString on a missing field yields "null", so toLong or toInt
                                // then throws.
                                val id = data["id"].toString().toLong()
                                val tableName = data["tableName"] as String
                                val operationType = data["operationType"].toString().toInt()
                                val itemId = data["itemId"].toString().toLong()

                                repository.logger.method(
                                    "getCloudOperationsListRealTime",
                                    "Size -> $size checksize -> ${checkSize.element} itemId -> $itemId"
                                )

                                // A new AtomicLong replaces the element, so runnables already
                                // holding this ref see the latest operation time when they read it
                                // later.
                                operationTimeMillis.element = AtomicLong(data["operationTimeMillis"].toString().toLong())
                                lastCloudSyncDate.element = Date(operationTimeMillis.element.get())

                                val deviceId = if (data["deviceID"] != null) data["deviceID"] as String else ""

                                // the operation itself is applied on the cloud executor
                                val operationTask = CloudOperationsRunnable(
                                    repository, deviceId, basePath, subKey, id, tableName,
                                    operationType, itemId, operationTimeMillis, reference,
                                    lastCloudSyncDate, size, checkSize, auth, userId, error
                                )
                                // submit returns at once, so finally resets the flag before the
                                // runnables may have run; the error passed along is always null
                                // here.
                                AppData.cloudExecutorService.submit(operationTask)
                            }
                            else -> { /* MODIFIED, REMOVED are ignored */ }
                        }
                    }
                } catch (e: Exception) {
                    try {
                        repository.log.error("CloudDataSyncRepostitory getCloudOperationsListRealTime -> $e cause -> ${e.cause}")
                    } finally {
                        // The flag is cleared even if logging itself throws.
                        AppData.isLastSyncDateMillisOperationStarted.set(false)
                    }
                } finally {
                    AppData.isLastSyncDateMillisOperationStarted.set(false)
                }
            }
        }
    }
}
