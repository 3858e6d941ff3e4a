/*
 * Wraps one call to CloudDataSyncRepository.UpdateDatabaseTables as a Runnable, so the call can be
 * handed to anything that runs Runnables. Every constructor value is stored unchanged and passed
 * through in the same order when run() executes.
 */
package com.fenmeria.cloud.repositories

import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.DocumentReference
import java.util.Date
import java.util.concurrent.atomic.AtomicLong
import com.google.firebase.firestore.FirebaseFirestoreException
import kotlin.jvm.internal.Ref

/**
 * The plain values are fixed at construction, while the Ref holders stay shared with whoever
 * created them.
 */
class CloudOperationsRunnable(
  private val repository: CloudDataSyncRepository,
  private val path: String,
  private val tableName: String,
  private val docType: String,
  private val ver: Long,
  private val docId: String,
  private val docIndex: Int,
  private val docKey: Long,
  private val firestore: Ref.ObjectRef<AtomicLong>,
  private val userDocPath: DocumentReference,
  private val tableDocPath: Ref.ObjectRef<Date>,
  private val lastVersion: Int,
  private val docKeyDoubleInRun: Ref.IntRef,
    private val fbAuth: FirebaseAuth,
    private val email: String, private val e: FirebaseFirestoreException?
): Runnable {
    override fun run() {
        // The Ref holders are passed as the same objects, so any change made to their element is
        // visible to every other holder of them.
        CloudDataSyncRepository.UpdateDatabaseTables(repository, path, tableName, docType, ver, docId, docIndex, docKey, firestore,
            userDocPath, tableDocPath, lastVersion,docKeyDoubleInRun, fbAuth, email, e)
    }
}
