/*
 * Relays the Firestore listener events of this device's STATUS document. An error is logged and
 * passed to the listener's onFailureListener, and each existing snapshot's state field goes to
 * onSuccessListener.
 */
package com.fenmeria.cloud.services

import com.fenmeria.cloud.services.interfaces.CloudServicesResultListener
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.EventListener
import com.google.firebase.firestore.FirebaseFirestoreException

/** Passes each new state of this device's STATUS document on to the listener. */
class DeviceStatusSnapshotListener(
    private val owner: CloudDevicesSyncAndStatusServiceImp,
    private val listener: CloudServicesResultListener
) : EventListener<DocumentSnapshot> {
    override fun onEvent(snapshot: DocumentSnapshot?, error: FirebaseFirestoreException?) {
        if (error != null) {
            owner.log.error("CloudDevicesSyncAndStatusServiceImp -> listenDeviceStatusState -> addSnapshotListener ERROR")
            listener.onFailureListener(error)
            return
        }
        // A null snapshot or a deleted document sends nothing, and a document without a state
        // field sends the empty string.
        if (snapshot != null && snapshot.exists()) {
            val state = snapshot.get("state") as String? ?: ""
            owner.log.info("CloudDevicesSyncAndStatusServiceImp -> listenDeviceStatusState -> state : $state")
            listener.onSuccessListener(state)
        }
    }
}
