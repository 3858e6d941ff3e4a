/*
 * Routes the result of a Firebase task to one of several callbacks, chosen by classId, so a single
 * listener class serves several calls of CloudDevicesSyncAndStatusServiceImp. The receiver and
 * argument hold the objects that branch needs, and the types expected for them change with
 * classId. A mismatched pair fails with ClassCastException only when the task succeeds.
 */
package com.fenmeria.cloud.services;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.DocumentSnapshot;
import com.fenmeria.cloud.services.interfaces.CloudServicesResultListener;
import com.fenmeria.model.CloudOperation;
import com.fenmeria.model.Constants;

import java.util.Map;

import org.slf4j.Logger;

public final class CloudDevicesSyncAndStatusServiceImpSuccessListener implements OnSuccessListener {
    /**
     * 0 reads a device status document, 1 and 2 report a plain success, and any other value
     * forwards a CloudOperation.
     */
    public final int classId;
    public final Object receiver;
    public final Object argument;

    public CloudDevicesSyncAndStatusServiceImpSuccessListener(int classId, Object receiver, Object argument) {
        this.classId = classId;
        this.receiver = receiver;
        this.argument = argument;
    }

    @Override
    public final void onSuccess(Object obj) {
        switch (this.classId) {
            case 0: {
                DocumentSnapshot documentSnapshot = (DocumentSnapshot) obj;
                Logger log = ((CloudDevicesSyncAndStatusServiceImp) this.receiver).log;
                DeviceCloudStatusListener listener = (DeviceCloudStatusListener) this.argument;
                // A missing or null snapshot means the device has no status document yet, so it is
                // reported with the ADD_OR_UPDATE state instead of a stored one.
                if (documentSnapshot != null && documentSnapshot.exists()) {
                    Map<String, Object> data = documentSnapshot.getData();
                    String state;
                    // An existing document whose data map is null yields an empty state. A
                    // document without a "state" field yields null.
                    if (data != null) {
                        state = (String) data.get("state");
                    } else {
                        state = "";
                    }
                    log.info("CloudDevicesSyncAndStatusServiceImp -> getDeviceStatusState -> addSnapshotListener state : " + state);
                    listener.onSuccessListener(state);
                } else {
                    log.info("CloudDevicesSyncAndStatusServiceImp -> getDeviceStatusState -> addSnapshotListener -> New Device");
                    listener.onSuccessListener(Constants.ConnectedDeviceState.ADD_OR_UPDATE.getState());
                }
                return;
            }
            // For 1 and 2 the snapshot is ignored; the two cases differ only in the callback type.
            case 1:
                ((CloudDevicesSyncAndStatusServiceImp) this.receiver).log
                        .info("CloudDevicesSyncAndStatusServiceImp -> addDeviceCloudStatusState : > addOnSuccessListener()");
                ((GetCloudUserDataListener) this.argument).onSuccessListener(Boolean.TRUE);
                return;
            case 2:
                ((CloudDevicesSyncAndStatusServiceImp) this.receiver).log
                        .info("CloudDevicesSyncAndStatusServiceImp -> addOrUpdateCloudUserData addOnSuccessListener()");
                ((AddOrUpdateCloudUserListener) this.argument).onSuccessListener(Boolean.TRUE);
                return;
            // Any classId other than 0 to 2 passes the CloudOperation argument to the receiver.
            default:
                ((CloudServicesResultListener) this.receiver).onSuccessListener((CloudOperation) this.argument);
                return;
        }
    }
}
