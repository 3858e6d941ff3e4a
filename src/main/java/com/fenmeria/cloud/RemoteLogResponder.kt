/*
 * Handles the result of reading a log request's response document. An existing response means the
 * request was already answered, so only the in-progress flag is reset. Otherwise the logs are sent
 * and a response document is written, on the cloud executor rather than the calling thread.
 */
package com.fenmeria.cloud

import com.fenmeria.cloud.repositories.CloudDataSyncRepository
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.services.ReportProblemService
import com.google.firebase.firestore.DocumentSnapshot
import com.reposwaiter.BuildConfig
import kotlin.jvm.internal.Ref

/**
 * Answers a remote support-log request (CloudDataSyncRepositoryLambda26 case 7) once: when the
 * response document of the request does not exist yet, the logs are sent and the response written.
 */
class RemoteLogResponder(
    private val repository: CloudDataSyncRepository,
    private val classId: Int,
    private val request: DocumentSnapshot,
    private val requestTimeMillis: Ref.LongRef
) : Function1<Any?, Unit> {
    override fun invoke(result: Any?) {
        val response = result as DocumentSnapshot
        if (response.exists()) {
            AppData.isRemoteLogInProgress.set(false)
            return
        }
        AppData.cloudExecutorService.execute {
            try {
                repository.log.info("remoteLogRequest $classId -> ${request.id} -> send")
                ReportProblemService().reportProblemRemoteLog(BuildConfig.FLAVOR, requestTimeMillis.element)
                // The document id is the request time in milliseconds, for example "12345". The
                // document records that time and the moment the answer was written.
                repository.db.collection(Constants.FireStoreCollections.VERSION.description)
                    .document(Constants.FireStoreCollections.USERS.description).collection(AppData.masterMail)
                    .document(Constants.FireStoreCollections.DB_TABLES.description)
                    .collection(Constants.FireStoreCollections.REMOTE_LOG_RESPONSE.description)
                    .document("${requestTimeMillis.element}")
                    .set(mapOf("requestTimeMillis" to requestTimeMillis.element, "responseTimeMillis" to System.currentTimeMillis()))
            } catch (e: Exception) {
                repository.log.error("remoteLogRequest -> " + e.message)
            } finally {
                // Reset in every outcome, an exception included, so a stuck flag cannot block a
                // later request.
                AppData.isRemoteLogInProgress.set(false)
            }
        }
    }
}
