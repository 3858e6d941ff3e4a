/*
 * Counts how many connected devices are up to date each time a Firestore query snapshot arrives,
 * and reports that count to a GetCloudUserDataListener. Errors go to the callback's failure method
 * instead. Logging goes through the logger of the owning CloudDevicesSyncAndStatusServiceImp.
 */
package com.fenmeria.cloud.services;

import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.QuerySnapshot;
import com.fenmeria.model.Constants;

import java.util.Objects;

public final class ActiveDevicesCountListener implements EventListener<QuerySnapshot> {
    public final CloudDevicesSyncAndStatusServiceImp owner;
    public final GetCloudUserDataListener callback;

    public ActiveDevicesCountListener(CloudDevicesSyncAndStatusServiceImp cloudDevicesSyncAndStatusServiceImp, GetCloudUserDataListener listener) {
        this.owner = cloudDevicesSyncAndStatusServiceImp;
        this.callback = listener;
    }

    @Override
    public final void onEvent(QuerySnapshot obj, FirebaseFirestoreException firebaseFirestoreException) {
        QuerySnapshot querySnapshot = (QuerySnapshot) obj;
        // On error the snapshot is not read and no count is reported.
        if (firebaseFirestoreException != null) {
            owner.log.error("CloudDevicesSyncAndStatusServiceImp -> getActiveDevicesCount -> addSnapshotListener ERROR");
            callback.onFailureListener(firebaseFirestoreException);
            return;
        }
        owner.log.info("CloudDevicesSyncAndStatusServiceImp -> getActiveDevicesCount -> Counter For Start");
        int counter = 0;
        for (DocumentSnapshot documentSnapshot : querySnapshot.getDocuments()) {
            // Objects.equals keeps a document with no "state" field from throwing; such a document
            // is simply not counted. For three documents, two up to date and one timed out, the
            // count is 2.
            if (Objects.equals(documentSnapshot.get("state"), Constants.ConnectedDeviceState.UPTODATE.getState())) {
                counter++;
            }
        }
        owner.log.info("CloudDevicesSyncAndStatusServiceImp -> getActiveDevicesCount -> -> Counter For End : Counter : " + counter);
        callback.onSuccessListener(counter);
    }
}
