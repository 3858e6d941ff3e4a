package com.fenmeria.usermanagement;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;
import android.util.Base64;

import com.fenmeria.cloud.services.OnlineSystemServiceForeground;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants.FireStoreCollections;
import com.fenmeria.util.DeviceUtils;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/** Support asks for this device's logs through the cloud; the running cloud service answers once. */
@RunWith(RobolectricTestRunner.class)
public class RemoteLogTest {

    @org.junit.After
    public void signOut() {
        FirebaseAuth.getInstance().signOut();
    }

    @Test
    public void aRemoteLogRequestIsAnswered() throws Exception {
        FirebaseFirestore.resetForTests();
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        String claims = "{\"email\":\"owner@example.com\",\"name\":\"Owner\",\"sub\":\"u1\"}";
        FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential(
                "h." + Base64.encodeToString(claims.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING) + ".s", null));
        AppData.mainApplication.component.getSettingsService().insertOrUpdate("mastermail", "owner@example.com");
        // The device's clock offset to the cloud, as the first sync stores it.
        AppData.mainApplication.component.getSettingsService().insertOrUpdate("timeDifferenceOnCloud", "0");
        DocumentReference tables = FirebaseFirestore.getInstance().collection(FireStoreCollections.VERSION.getDescription())
                .document(FireStoreCollections.USERS.getDescription()).collection("owner@example.com")
                .document(FireStoreCollections.DB_TABLES.getDescription());
        long asked = System.currentTimeMillis();
        tables.collection("REMOTE_LOG_REQUEST").document(new DeviceUtils(RuntimeEnvironment.getApplication()).generateUniqueID())
                .set(Collections.singletonMap("requestTimeMillis", asked));

        Robolectric.buildService(OnlineSystemServiceForeground.class).create().startCommand(0, 1);
        DocumentReference response = tables.collection(FireStoreCollections.REMOTE_LOG_RESPONSE.getDescription()).document("" + asked);
        // The service asks for requests 5 s after it has registered the device.
        for (int i = 0; i < 100 && !response.get().getResult().exists(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(asked, response.get().getResult().getData().get("requestTimeMillis"));
    }
}
