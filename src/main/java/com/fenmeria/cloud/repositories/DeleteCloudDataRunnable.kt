/*
 * Deletes the cloud copy of one row while a user is signed in. It reads the master mail setting
 * and builds the Firestore path VERSION / USERS / <master mail> / DB_TABLES / <tableName> / <id>,
 * then deletes that document. The outcome goes to DeleteCloudDataSuccess or
 * CloudOperationFailureListener, both tied to operationId.
 */
package com.fenmeria.cloud.repositories

import com.google.firebase.auth.FirebaseAuth
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.util.Util
import java.io.UnsupportedEncodingException

internal class DeleteCloudDataRunnable(
        private val repository: CloudDataOperationRepository,
        private val tableName: String,
        private val id: Long,
        private val operationId: Long
) : Runnable {

    override fun run() {
        val firebaseAuth = FirebaseAuth.getInstance()
        // With no signed-in user nothing runs, and the operation's state is left as it is.
        if (firebaseAuth.currentUser != null) {
            firebaseAuth.currentUser!!.getIdToken(true)
            // The value is also stored in the shared AppData.masterMail, so other code reading
            // that field sees the value from the most recent run.
            val masterMail = repository.settingsService.getValue("mastermail")
            AppData.masterMail = masterMail
            val firestore = repository.db.collection(Constants.FireStoreCollections.VERSION.description)
            val versionStoreMail = firestore.document(Constants.FireStoreCollections.USERS.description).collection(masterMail)
            val doc = versionStoreMail.document(Constants.FireStoreCollections.DB_TABLES.description)
            try {
                // The row id becomes the document id as text, so id 42 deletes document "42".
                val tableDoc = doc.collection(tableName).document(id.toString())
                tableDoc.delete()
                        .addOnSuccessListener(OperationSuccessForwarder(DeleteCloudDataSuccess(repository, tableName, id, operationId), classId = 0))
                        .addOnFailureListener(CloudOperationFailureListener(repository, operationId, classId=10))!!
            } catch (error: UnsupportedEncodingException) {
                val errorMsg = Util.getErrorMsg(error)
                repository.logger.recordException("deleteCloudData", errorMsg, error)
                // The operation is reloaded by id and marked unsent, passing "fail".
                repository.setOperationStateUnSent(repository.cloudOperationService.getCloudOperationById(operationId), "fail")
            }
        }
    }
}
