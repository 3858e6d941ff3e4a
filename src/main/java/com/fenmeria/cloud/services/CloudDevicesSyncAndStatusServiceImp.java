/*
 * Reads and writes the Firestore records that track this account's connected devices and their
 * sync state. The documents sit under VERSION/USERS/<AppData.masterMail>/CONNECTED_USERS, with one
 * STATUS document per device ID, and the shared last-sync time is read from
 * AppData.lastSyncDateMillis. Results are reported asynchronously through
 * CloudServicesResultListener. Live query registrations are kept by key in
 * listenerRegistrationList so that stopListening can cancel them. The constructor needs the Dagger
 * component, so MainApplication.onCreate must have run first.
 */
package com.fenmeria.cloud.services;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.ListenerRegistration;
import com.fenmeria.cloud.dagger.AppComponent;
import com.fenmeria.cloud.repositories.SyncCheck;
import com.fenmeria.cloud.services.interfaces.CloudServicesResultListener;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.fenmeria.services.OrderService;
import com.fenmeria.services.SettingsService;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class CloudDevicesSyncAndStatusServiceImp {
    /**
     * Public so that helper listeners such as ActiveDevicesCountListener can log through it.
     */
    public final Logger log = LoggerFactory.getLogger(CloudDevicesSyncAndStatusServiceImp.class);
    public final FirebaseFirestore firestore;
    public final FirebaseAuth fireauth;
    public final OrderService orderService;
    public final SettingsService settingsService;
    /**
     * Maps an integer key chosen by the caller to an active snapshot registration.
     */
    public final HashMap<Integer, ListenerRegistration> listenerRegistrationList;

    public CloudDevicesSyncAndStatusServiceImp() {
        this.firestore = FirebaseFirestore.getInstance();
        this.fireauth = FirebaseAuth.getInstance();
        AppComponent appComponent = Objects.requireNonNull(AppData.mainApplication.component);
        this.orderService = appComponent.getOrderService();
        this.settingsService = appComponent.getSettingsService();
        this.listenerRegistrationList = new HashMap<>();
    }


    /**
     * Only records the time in the SyncCheck singleton; nothing is written to Firestore.
     */
    public final void updateDeviceLocalSyncTime(Long time) {
        log.info("CloudDevicesSyncAndStatusServiceImp -> updateDeviceLocalSyncTime -> time: " + time);
        AppData.mainApplication.getApplicationContext();
        SyncCheck sync = SyncCheck.getInstance();
        sync.setSyncTime(time);
    }

    public final void updateDeviceCloudStatusState(CloudServicesResultListener cloudServicesResultListener, String deviceID, String status) {
        log.info("CloudDevicesSyncAndStatusServiceImp -> updateDeviceCloudStatusState -> deviceID : " + deviceID + " status : " + status);

        // Throws NullPointerException when no Firebase user is signed in, before any write starts.
        FirebaseUser firebaseUser = Objects.requireNonNull(fireauth.getCurrentUser());
        String userMail  = firebaseUser.getEmail();

        DocumentReference documentReference = firestore.collection(Constants.FireStoreCollections.VERSION.getDescription())
                .document(Constants.FireStoreCollections.USERS.getDescription())
                .collection(AppData.masterMail)
                .document(Constants.FireStoreCollections.CONNECTED_USERS.getDescription())
                .collection(Constants.FireStoreCollections.STATUS.getDescription())
                .document(deviceID);

        Map<String, Object> data = new HashMap<>();


        // There are three cases. TIMEOUT writes only the state. ADD_OR_UPDATE writes the state
        // UPTODATE plus the user mail and sync time. Any other status leaves the state untouched
        // and refreshes only the mail and sync time.
        if (status.equals(Constants.ConnectedDeviceState.TIMEOUT.getState())) {

            data.put("state", Constants.ConnectedDeviceState.TIMEOUT.getState());


        } else if (status.equals(Constants.ConnectedDeviceState.ADD_OR_UPDATE.getState())) {

            data.put("state", Constants.ConnectedDeviceState.UPTODATE.getState());

            data.put("userMail", userMail);
            // The sync time is stored both as a Date and as raw milliseconds.
            data.put("lastSyncDate", new Date(AppData.lastSyncDateMillis.get()));
            data.put("lastSyncDateMillis", AppData.lastSyncDateMillis.get());

        } else {
            data.put("userMail", userMail);
            data.put("lastSyncDate", new Date(AppData.lastSyncDateMillis.get()));
            data.put("lastSyncDateMillis", AppData.lastSyncDateMillis.get());

        }


        // update changes only the listed fields of an existing document and fails if that document
        // is missing. Success reports true, and failure passes the exception to the listener.
        documentReference.update(data)
                .addOnSuccessListener(unused -> {
                    log.info("CloudDevicesSyncAndStatusServiceImp -> updateDeviceCloudStatusState : > addOnSuccessListener()");
                    cloudServicesResultListener.onSuccessListener(true);
                })
                .addOnFailureListener(cloudServicesResultListener::onFailureListener);
    }


    /**
     * Refreshes the account's CONNECTED_USERS document with the current sync time and resets
     * operationCount to 0. Because this uses update, the document must already exist.
     */
    public final void addOrUpdateConnectedUsersMainStatusState(CloudServicesResultListener cloudServicesResultListener) {
        log.info("CloudDevicesSyncAndStatusServiceImp -> addOrUpdateConnectedUsersMainStatusState");


        DocumentReference connectUserDocumentReference = firestore
                .collection(Constants.FireStoreCollections.VERSION.getDescription())
                .document(Constants.FireStoreCollections.USERS.getDescription())
                .collection(AppData.masterMail)
                .document(Constants.FireStoreCollections.CONNECTED_USERS.getDescription());

        Map<String, Object> activeData = new HashMap<>();
        activeData.put("lastSyncDate", new Date(AppData.lastSyncDateMillis.get()));
        activeData.put("lastSyncDateMillis", AppData.lastSyncDateMillis.get());
        activeData.put("operationCount", 0);

        connectUserDocumentReference
                .update(activeData)
                .addOnSuccessListener(unused -> {
                    log.info("CloudDevicesSyncAndStatusServiceImp -> addOrUpdateConnectedUsersMainStatusState : > addOnSuccessListener()");
                    cloudServicesResultListener.onSuccessListener(true);
                })
                .addOnFailureListener(cloudServicesResultListener::onFailureListener);

    }


    /**
     * Does nothing for an unknown key. Otherwise it stops the Firestore listener and drops the
     * entry, so the key can be used again.
     */
    public final void stopListening(Integer key) {

        log.info("CloudDevicesSyncAndStatusServiceImp -> stopListening -> key : "+key);

        if (listenerRegistrationList.get(key) != null) {
            ListenerRegistration listengetActiveDevicesCountListenerRegistration = listenerRegistrationList.get(key);
            Objects.requireNonNull(listengetActiveDevicesCountListenerRegistration);
            listengetActiveDevicesCountListenerRegistration.remove();
            listenerRegistrationList.remove(key);
        }
    }


}
