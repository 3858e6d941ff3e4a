/*
 * Changes one field of the global settings document in Firestore and reports the result for a
 * cloud operation. When a user is signed in, it refreshes the master mail from settings into
 * AppData, builds the settings path under that mail, and updates only settingName to settingValue.
 * On success the cloud operation is reloaded by id and sent for sync confirmation; on failure the
 * error and operation id are logged.
 */
package com.fenmeria.cloud.repositories

import com.google.firebase.auth.FirebaseAuth
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.services.CloudOperationServiceImpl
import com.fenmeria.services.SettingsServiceImpl

class UpdateGlobalSettingsTask(
    private val repository: CloudDataOperationRepository,
    private val settingName: String,
    private val settingValue: String,
    private val operationId: Long
) : Runnable {

    override fun run() {
        // With no signed-in user the task returns silently and the operation gets no outcome.
        val auth = FirebaseAuth.getInstance()
        if (auth.currentUser != null) {
            auth.currentUser!!.getIdToken(true)
            AppData.masterMail = (repository.settingsService as SettingsServiceImpl).getValue("mastermail")
            // Firestore update changes only the named field and fails if the global settings
            // document does not yet exist, which sends control to the failure listener.
            repository.db
                    .collection(Constants.FireStoreCollections.VERSION.description)
                    .document(Constants.FireStoreCollections.USERS.description)
                    .collection(AppData.masterMail)
                    .document(Constants.FireStoreCollections.DB_TABLES.description)
                    .collection(Constants.TableName.SETTINGS.description)
                    .document(Constants.FireStoreCollections.GlOBAL_SETTINGS.description)
                    .update(settingName, settingValue)
                    .addOnSuccessListener {
                        repository.sendCloudOpAndConfirmSync((repository.cloudOperationService as CloudOperationServiceImpl).getCloudOperationById(operationId))
                    }
                    .addOnFailureListener {
                        repository.logError(it, operationId)
                    }
        }
    }
}
