/*
 * Exercises the cloud presence service and both directions of the data sync under Robolectric.
 * Before each test, signIn resets Firestore and signs the owner in. It then captures the device id
 * and the settings service. After each test, every presence service that was started is destroyed.
 * Each test writes any status documents before it starts the service, because the service acts on
 * what it finds when it starts. Each test then calls settle so that the executors and the main
 * looper drain before it reads Firestore or the local database back.
 */
package com.fenmeria.cloud;

import static com.fenmeria.cloud.CloudTestSupport.account;
import static com.fenmeria.cloud.CloudTestSupport.read;
import static com.fenmeria.cloud.CloudTestSupport.settle;
import static com.fenmeria.cloud.CloudTestSupport.status;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.fenmeria.activity.LoginActivity;
import com.fenmeria.cloud.services.OnlineSystemServiceForeground;
import com.fenmeria.dao.CloudOperationDaoImpl;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.fenmeria.model.Constants.FireStoreCollections;
import com.fenmeria.model.SaleTax;
import com.fenmeria.services.SettingsService;
import com.fenmeria.util.DeviceUtils;
import com.google.firebase.firestore.DocumentSnapshot;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The presence service and the two ways of the data sync, over the Firebase stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class CloudSyncTest {
    /**
     * Computed after signInOwner so that the ANDROID_ID it puts in place is already set; it names
     * this device's status and connected-user documents.
     */
    private String deviceId;
    private SettingsService settings;

    /**
     * JUnit runs this even when the test fails, so a failing test cannot leave a service running.
     */
    @org.junit.After
    public void stopServices() {
        CloudTestSupport.stopPresenceServices();
    }

    @Before
    public void signIn() {
        // This must run first: it clears the Firestore documents left by earlier tests.
        CloudTestSupport.signInOwner();
        deviceId = new DeviceUtils(RuntimeEnvironment.getApplication()).generateUniqueID();
        settings = AppData.mainApplication.component.getSettingsService();
    }

    /**
     * A second UPTODATE status document makes the service count two active devices, so a local
     * change has another device to be published for; call it before startPresenceService.
     */
    private void otherDeviceIsOnline() {
        Map<String, Object> other = new HashMap<>();
        other.put("deviceId", "other-device");
        other.put("state", Constants.ConnectedDeviceState.UPTODATE.getState());
        status("other-device").set(other);
    }

    @Test
    public void presenceServiceWritesTheDeviceDocuments() {
        CloudTestSupport.startPresenceService();

        // On start the service marks its own status UPTODATE, adds a connected-user entry and
        // counts one device, since no other status exists.
        assertEquals(Constants.ConnectedDeviceState.UPTODATE.getState(), read(status(deviceId)).get("state"));
        assertNotNull(read(account(FireStoreCollections.CONNECTED_USERS.getDescription()).collection(CloudTestSupport.MASTER).document(deviceId)));
        assertEquals(1, AppData.cloudActiveDeviceCount.get());
    }

    @Test
    public void timeoutStatusSendsTheAppToTheLogin() {
        Map<String, Object> timeout = new HashMap<>();
        timeout.put("state", Constants.ConnectedDeviceState.TIMEOUT.getState());
        // The TIMEOUT status is written before the service starts, so the service meets it on its
        // first read.
        status(deviceId).set(timeout);

        OnlineSystemServiceForeground service = CloudTestSupport.startPresenceService();

        // If the service started no activity this is null, and the next line fails.
        Intent next = shadowOf(service).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Constants.ConnectedDeviceState.TIMEOUT.getState(), settings.getValue("cloudstatus"));
    }

    @Test
    public void localChangeReachesTheCloudAndIsPublishedForTheOtherDevice() {
        otherDeviceIsOnline();
        CloudTestSupport.startPresenceService();
        assertEquals(2, AppData.cloudActiveDeviceCount.get());

        // The LOCALDB action marks the insert as a local change, which is what queues it for
        // upload; settle then lets the upload run.
        settings.insertSaleTax(new SaleTax(-1L, "VAT", 18.0, 1, 1), Constants.DataOperationAction.LOCALDB.getAction());
        settle();

        List<DocumentSnapshot> taxes = account(FireStoreCollections.DB_TABLES.getDescription()).collection(Constants.TableName.SALE_TAX.getDescription()).get().getResult().getDocuments();
        assertEquals(1, taxes.size());
        assertEquals("VAT", taxes.get(0).getData().get("name"));
        List<DocumentSnapshot> published = account(FireStoreCollections.DB_TABLES.getDescription()).collection(FireStoreCollections.CLOUD_SYNC_OPERATIONS.getDescription()).get().getResult().getDocuments();
        assertEquals(1, published.size());
        assertEquals(deviceId, published.get(0).getData().get("deviceID"));
        assertEquals(taxes.get(0).getId(), published.get(0).getData().get("itemId").toString());
        // An empty local CLOUD_OPERATIONS queue shows that the queued operation was consumed after
        // being sent.
        assertTrue(CloudOperationDaoImpl.getCloudOperationList().isEmpty());
    }

    @Test
    public void otherDevicesChangeReachesTheLocalDatabase() {
        otherDeviceIsOnline();
        CloudTestSupport.startPresenceService();

        // Plays the other device: the table document comes first, then the operation that points
        // at item 77.
        account(FireStoreCollections.DB_TABLES.getDescription()).collection(Constants.TableName.SALE_TAX.getDescription()).document("77")
                .set(new SaleTax(77L, "Service", 10.0, 1, 1));
        // The time, one minute ahead of the clock, becomes both the operation's id and its
        // document name.
        CloudTestSupport.publish(Constants.TableName.SALE_TAX.getDescription(), 77L, System.currentTimeMillis() + 60_000);
        settle();

        // Row 77 arrived locally through the sync; no local insert was made for it.
        assertEquals("Service", settings.getSaleTaxID(77L).getName());
        assertTrue(CloudOperationDaoImpl.getCloudOperationList().isEmpty());
    }
}
