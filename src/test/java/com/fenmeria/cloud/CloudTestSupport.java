package com.fenmeria.cloud;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;
import android.util.Base64;

import com.fenmeria.cloud.services.OnlineSystemServiceForeground;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants.FireStoreCollections;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.Map;

/** Shared steps of the cloud tests: the signed-in account, the presence service, the cloud paths. */
final class CloudTestSupport {
    static final String MASTER = "owner@example.com";

    private CloudTestSupport() {
    }

    /** Signs the owner in through the Auth stand-in and stores the account as the app's master mail. */
    static void signInOwner() {
        FirebaseFirestore.resetForTests();
        // A device has an ANDROID_ID (the device id of the cloud paths); Robolectric's starts empty.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        String claims = "{\"email\":\"" + MASTER + "\",\"name\":\"Owner\",\"sub\":\"u1\"}";
        String token = "h." + Base64.encodeToString(claims.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING) + ".s";
        FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential(token, null));
        AppData.mainApplication.component.getSettingsService().insertOrUpdate("mastermail", MASTER);
    }

    private static final java.util.List<org.robolectric.android.controller.ServiceController<OnlineSystemServiceForeground>> started = new java.util.ArrayList<>();

    static OnlineSystemServiceForeground startPresenceService() {
        org.robolectric.android.controller.ServiceController<OnlineSystemServiceForeground> controller =
                Robolectric.buildService(OnlineSystemServiceForeground.class).create().startCommand(0, 1);
        started.add(controller);
        settle();
        return controller.get();
    }

    /** Stops the presence services a test started, with their periodic jobs, so that none runs on into the next test. */
    static void stopPresenceServices() {
        for (org.robolectric.android.controller.ServiceController<OnlineSystemServiceForeground> controller : started) {
            controller.destroy();
        }
        started.clear();
    }

    /** Lets the cloud executors and the posted Firestore callbacks run until things are quiet. */
    static void settle() {
        for (int i = 0; i < 15; i++) {
            try {
                AppData.cloudExecutorService.submit(() -> { }).get();
                AppData.reposExecuterScheduled.submit(() -> { }).get();
                Thread.sleep(20);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** VERSION/USERS/<master>/<doc>. */
    static DocumentReference account(String doc) {
        return FirebaseFirestore.getInstance().collection(FireStoreCollections.VERSION.getDescription())
                .document(FireStoreCollections.USERS.getDescription()).collection(MASTER).document(doc);
    }

    static DocumentReference status(String deviceId) {
        return account(FireStoreCollections.CONNECTED_USERS.getDescription())
                .collection(FireStoreCollections.STATUS.getDescription()).document(deviceId);
    }

    /** Another device's INSERT of table/itemId in CLOUD_SYNC_OPERATIONS, as that device publishes it. */
    static void publish(String table, long itemId, long time) {
        Map<String, Object> op = new java.util.HashMap<>();
        op.put("id", time);
        op.put("tableName", table);
        op.put("operationType", com.fenmeria.model.Constants.CloudOperationType.INSERT.getCode());
        op.put("itemId", itemId);
        op.put("operationTimeMillis", time);
        op.put("deviceID", "other-device");
        account(FireStoreCollections.DB_TABLES.getDescription()).collection(FireStoreCollections.CLOUD_SYNC_OPERATIONS.getDescription())
                .document(String.valueOf(time)).set(op);
    }

    static Map<String, Object> read(DocumentReference doc) {
        return doc.get().getResult().getData();
    }
}
