/*
 * Turns a fetched device-user document into a ConnectedUser record, stores it in
 * AppData.deviceCloudUserData, and tells the listener whether the document existed. Most fields
 * are copied from the document as text, while all the time fields are set to the moment the
 * callback runs.
 */
package com.fenmeria.cloud.services;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.DocumentSnapshot;
import com.fenmeria.cloud.models.ConnectedUserBuilder;
import com.fenmeria.model.AppData;

import java.util.Date;
import java.util.Map;

public final class CloudDevicesUserDataSuccessListener implements OnSuccessListener {

    public final CloudDevicesSyncAndStatusServiceImp imp;
    public final String deviceId;
    public final GetCloudUserDataListener listener;


    public CloudDevicesUserDataSuccessListener(CloudDevicesSyncAndStatusServiceImp imp, String deviceId, GetCloudUserDataListener listener) {
        super();
        this.imp = imp;
        this.deviceId = deviceId;
        this.listener = listener;
    }

    @Override
    public final void onSuccess(Object o) {
        DocumentSnapshot documentSnapshot = (DocumentSnapshot)o;

        imp.log.info("CloudDevicesSyncAndStatusServiceImp -> getDeviceUserStatusData : > addOnSuccessListener()");

        ConnectedUserBuilder.Builder connectedUserbuilder = new ConnectedUserBuilder.Builder();

        // A missing document sets AppData.deviceCloudUserData to null and reports false, so no
        // earlier value remains.
        if (documentSnapshot.exists()) {
            Map<String, Object> map = documentSnapshot.getData();

            String lastPoint = "";

            // lastPoint is the only optional field and falls back to an empty string. Every other
            // field is read with toString, so a missing one throws NullPointerException inside the
            // callback.
            if (map.get("lastPoint") != null) {
                lastPoint = map.get("lastPoint").toString();
            }

            // purchaseTrial and orderCount go through Integer.parseInt on their text, so a stored
            // 3 becomes 3 but 3.0 throws NumberFormatException. The compile, install, active,
            // order and sync times ignore the document and use the current time.
            // lastSyncDateMillis reads the clock separately, so it can differ slightly from
            // lastSyncDate.
            connectedUserbuilder
                    .deviceId(deviceId)
                    .systemLanguage(map.get("systemLanguage").toString())
                    .authName(map.get("authName").toString())
                    .authImage(map.get("authImage").toString())
                    .authUId(map.get("authUId").toString())
                    .country(map.get("country").toString())
                    .deviceName(map.get("deviceName").toString())
                    .deviceModel(map.get("deviceModel").toString())
                    .lastPoint(lastPoint)
                    .purchaseTrial(Integer.parseInt(map.get("purchaseTrial").toString()))
                    .apkVersion(map.get("apkVersion").toString())
                    .apkCompileTime_v2(new Date())
                    .firstInstallTime_v2(new Date())
                    .dbVersion(map.get("dbVersion").toString())
                    .screenResolution(map.get("screenResolution").toString())
                    .orderCount(Integer.parseInt(map.get("orderCount").toString()))
                    .lastActiveTime(new Date(System.currentTimeMillis()))
                    .lastOrderTime(new Date())
                    .lastSyncDate(new Date(System.currentTimeMillis()))
                    .lastSyncDateMillis(System.currentTimeMillis());

            // Replaces any earlier value before the listener is told true.
            AppData.deviceCloudUserData = connectedUserbuilder.build();

            listener.onSuccessListener(true);
        } else {
            AppData.deviceCloudUserData = null;

            listener.onSuccessListener(false);
        }


    }
}
