/*
 * Writes or removes a PlayStoreManager record in Firestore, then reports the outcome for the
 * matching cloud operation. classId 0 sets the document and any other value deletes it. Both
 * branches build the same document path under the master mail read from settings, keyed by the
 * manager's id. On success the operation is reloaded by id and passed to the repository to send
 * and confirm sync; on failure the error and operation id go to the repository's error logger.
 * Nothing happens if no user is signed in.
 */
package com.fenmeria.cloud.repositories

import com.google.firebase.auth.FirebaseAuth
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.model.PlayStoreManager
import com.fenmeria.services.CloudOperationServiceImpl
import com.fenmeria.services.SettingsServiceImpl

class PlayStoreManagerUpdate(
    private val repository: CloudDataOperationRepository,
    private val manager: PlayStoreManager,
    private val operationId: Long,
    private val classId: Int
) : Runnable {

    override fun run() {
        when (classId) {
            // Writes the manager to the cloud
            0 -> {
                // Without a signed-in user the whole branch is skipped, so neither success nor
                // failure is reported for this operation.
                val auth = FirebaseAuth.getInstance()
                if (auth.currentUser != null) {
                    // Requests a forced token refresh; the returned task is not awaited, so the
                    // Firestore write below starts without waiting for it.
                    auth.currentUser!!.getIdToken(true)
                    // The master mail is read from settings on every run and stored in the shared
                    // AppData, because it names the per-user collection in the path below.
                    AppData.masterMail = (repository.settingsService as SettingsServiceImpl).getValue("mastermail")
                    // Path: version collection, users document, master-mail collection, tables
                    // document, subscription-manager collection, then a document named by
                    // manager.id, for example id 7 gives document "7".
                    repository.db
                            .collection(Constants.FireStoreCollections.VERSION.description)
                            .document(Constants.FireStoreCollections.USERS.description)
                            .collection(AppData.masterMail)
                            .document(Constants.FireStoreCollections.DB_TABLES.description)
                            .collection(Constants.TableName.PLAY_SUBSCRIPTION_MANAGER.description)
                            .document(manager.id.toString()).set(manager)
                            .addOnSuccessListener {
                                // The operation is looked up again by id at callback time rather
                                // than held in this object, so the repository receives its stored
                                // state.
                                repository.sendCloudOpAndConfirmSync((repository.cloudOperationService as CloudOperationServiceImpl).getCloudOperationById(operationId))
                            }
                            .addOnFailureListener {
                                // A failed write is only logged with the operation id; the
                                // operation is not sent on.
                                repository.logError(it, operationId)
                            }
                }
            }

            // Deletes the manager from the cloud
            else -> {
                // Same guard and path as the write branch, but the document is deleted instead of
                // set.
                val auth = FirebaseAuth.getInstance()
                if (auth.currentUser != null) {
                    auth.currentUser!!.getIdToken(true)
                    AppData.masterMail = (repository.settingsService as SettingsServiceImpl).getValue("mastermail")
                    repository.db
                            .collection(Constants.FireStoreCollections.VERSION.description)
                            .document(Constants.FireStoreCollections.USERS.description)
                            .collection(AppData.masterMail)
                            .document(Constants.FireStoreCollections.DB_TABLES.description)
                            .collection(Constants.TableName.PLAY_SUBSCRIPTION_MANAGER.description)
                            .document(manager.id.toString()).delete()
                            .addOnSuccessListener {
                                repository.sendCloudOpAndConfirmSync((repository.cloudOperationService as CloudOperationServiceImpl).getCloudOperationById(operationId))
                            }
                            .addOnFailureListener {
                                repository.logError(it, operationId)
                            }
                }
            }
        }
    }
}
