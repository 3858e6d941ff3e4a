/*
 * Watches a Firestore document that carries lastCloudVersion and compares that value with the copy
 * stored in the local settings. When the two differ, it reads the cloud-interface settings
 * document and passes it to repository.getCloudOperationsList. Control runs from the snapshot
 * event, through a string comparison, to an asynchronous get whose success listener is the only
 * path onward. Listener errors, missing snapshots and empty data end the event silently.
 */
package com.fenmeria.cloud.repositories

import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.EventListener
import com.google.firebase.firestore.FirebaseFirestoreException
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.services.SettingsServiceImpl

class CloudVersionListener(private val repository: CloudDataSyncRepository) : EventListener<DocumentSnapshot> {
    override fun onEvent(querySnapshot: DocumentSnapshot?, e: FirebaseFirestoreException?) {
        // Any listener error drops the event without logging or retrying, so syncing waits for the
        // next snapshot event.
        if (e != null) {
            return
        }

        if (querySnapshot != null) {
            val cloudDataMap = querySnapshot.data
            if (cloudDataMap != null) {
                // The value is normalised through Long so that a stored number such as 42 becomes
                // the text "42" and can be compared with the setting text. A missing key gives
                // "null", and toLong then throws NumberFormatException.
                val version = cloudDataMap["lastCloudVersion"].toString().toLong().toString()

                // The cast requires the settings service to be SettingsServiceImpl; any other
                // implementation throws ClassCastException here.
                val localVersion = (repository.settingsService as SettingsServiceImpl).getValue("lastCloudVersion")
                // Fetch the cloud operations only when the cloud version differs from the local one
                if (version != localVersion) {
                    // The path nests under a collection named by AppData.masterMail. No failure
                    // listener is attached, so a failed read is dropped.
                    repository.db.collection(Constants.FireStoreCollections.VERSION.description)
                        .document(Constants.FireStoreCollections.USERS.description)
                        .collection(AppData.masterMail)
                        .document(Constants.FireStoreCollections.DB_TABLES.description)
                        .collection(Constants.FireStoreCollections.SETTINGS.description)
                        .document(Constants.FireStoreCollections.CLOUD_INTERFACE.description)
                        .get().addOnSuccessListener { documentSnapshot ->
                            if (documentSnapshot != null) {
                                // Only a document that carries data reaches
                                // getCloudOperationsList; the local lastCloudVersion is not
                                // changed anywhere in this listener.
                                if (documentSnapshot.data != null) {
                                    repository.getCloudOperationsList(documentSnapshot)
                                }
                            }
                        }
                }

            }
        }
    }
}
