/*
 * Tests the jobs of the cloud data sync against Firestore and Storage. They cover uploading
 * waiting local operations, applying and cleaning published change records, downloading orders and
 * images, the first upload and the migration to interface 216, remote log requests, the throttled
 * offline warning, and registering the online shop domain. Most tests sign the owner in, fill
 * local tables or account documents, start a service or call a repository directly, and then poll
 * with await. Polling is needed because uploads and downloads finish on background threads, and a
 * single settle() is not always enough.
 */
package com.fenmeria.cloud;

import static com.fenmeria.cloud.CloudTestSupport.MASTER;
import static com.fenmeria.cloud.CloudTestSupport.account;
import static com.fenmeria.cloud.CloudTestSupport.publish;
import static com.fenmeria.cloud.CloudTestSupport.read;
import static com.fenmeria.cloud.CloudTestSupport.settle;
import static com.fenmeria.cloud.CloudTestSupport.status;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;

import com.fenmeria.activity.LoginActivity;
import com.fenmeria.activity.CashierUserActivity;
import com.fenmeria.activity.onlineorders.OnlineSettingsActivity;
import com.fenmeria.activity.onlineorders.OnlineSettingsActivity.SettingsFragment;
import com.fenmeria.cloud.dagger.AppComponent;
import com.fenmeria.cloud.services.GetCloudDataServiceForeground;
import com.fenmeria.cloud.services.OnlineSystemServiceForeground;
import com.fenmeria.cloud.services.OnlineSystemServiceForegroundTask;
import com.fenmeria.cloud.services.SaveCloudDataServiceForeground;
import com.fenmeria.dao.CloudOperationDaoImpl;
import com.fenmeria.login.LoginTestSupport;
import com.fenmeria.model.AppData;
import com.fenmeria.model.CloudOperation;
import com.fenmeria.model.Constants;
import com.fenmeria.model.Constants.FireStoreCollections;
import com.fenmeria.model.Constants.TableName;
import com.fenmeria.model.Meal;
import com.fenmeria.model.Menu;
import com.fenmeria.model.RestaurantData;
import com.fenmeria.model.SaleTax;
import com.fenmeria.model.User;
import com.fenmeria.services.MealServiceImpl;
import com.fenmeria.util.DeviceUtils;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.storage.FirebaseStorage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** The jobs of the cloud data sync beyond CloudSyncTest, over the Firestore and Storage stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class CloudDataTest {
    /**
     * Component of the running application, whose services the tests read and write.
     */
    private AppComponent app;
    /**
     * This device's id, as generated by DeviceUtils for the services; the tests use it to find
     * this device's documents.
     */
    private String deviceId;

    @org.junit.After
    public void stopServices() {
        CloudTestSupport.stopPresenceServices();
    }

    @Before
    public void signIn() {
        // Storage is reset before the owner signs in, so images uploaded by an earlier test cannot
        // satisfy this test's checks.
        FirebaseStorage.resetForTests();
        CloudTestSupport.signInOwner();
        app = AppData.mainApplication.component;
        deviceId = new DeviceUtils(RuntimeEnvironment.getApplication()).generateUniqueID();
    }

    /**
     * A collection of the account, stored under the DB_TABLES document.
     */
    private static CollectionReference table(String name) {
        return account(FireStoreCollections.DB_TABLES.getDescription()).collection(name);
    }

    /** Background jobs (coroutines, executors) finish in their own time. */
    private static void await(BooleanSupplier done) {
        // Polls at most 100 settle rounds and stops as soon as the condition holds. If it still
        // fails after that, the final assertion fails the test.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            settle();
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Puts a WAITING operation for the row into the local cloud-operation queue. The id -1 leaves
     * the choice of id to insert, whose result is returned.
     */
    private static long queue(TableName tableName, long itemId, Constants.CloudOperationType type) {
        return AppData.mainApplication.component.getCloudOperationService().insert(new CloudOperation(-1L, tableName.getDescription(), itemId,
                type.getCode(), Constants.CloudOperationState.WAITING.getCode(), new Date(), System.currentTimeMillis()));
    }

    /**
     * Encodes a blank 4x4 bitmap as PNG, giving real image bytes to store and upload.
     */
    private static byte[] png() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    @Test
    public void waitingOperationsAreSentAtStartAndVanishedRowsDropped() {
        // The sale tax row exists locally, while MEAL 999 does not, so only the first queued
        // operation has data to send.
        app.getSettingsService().insertSaleTax(new SaleTax(5L, "VAT", 8.0, 1, 1), Constants.DataOperationAction.CLOUD.getAction());
        queue(TableName.SALE_TAX, 5L, Constants.CloudOperationType.INSERT);
        queue(TableName.MEAL, 999L, Constants.CloudOperationType.INSERT);

        CloudTestSupport.startPresenceService();

        // Both operations leave the queue. The missing meal's operation is dropped without writing
        // a cloud document, and the upload lock is released at the end.
        await(() -> CloudOperationDaoImpl.getCloudOperationList().isEmpty());
        await(() -> table(TableName.SALE_TAX.getDescription()).get().getResult().size() == 1);
        assertEquals(0, table(TableName.MEAL.getDescription()).get().getResult().size());
        assertTrue(!AppData.uploadWaitingDataToCloudLock.get());
    }

    @Test
    public void aWaitingOperationIsSentInTheNextRoundThirtySecondsLater() {
        CloudTestSupport.startPresenceService();
        // This operation is queued after the service has started, so the first round has already
        // passed it by.
        app.getSettingsService().insertSaleTax(new SaleTax(6L, "VAT", 8.0, 1, 1), Constants.DataOperationAction.CLOUD.getAction());
        queue(TableName.SALE_TAX, 6L, Constants.CloudOperationType.INSERT);
        long queued = System.currentTimeMillis();
        settle();
        assertEquals(1, CloudOperationDaoImpl.getCloudOperationList().size());
        // Settles for up to 45 seconds of wall time while the operation waits. It must take more
        // than 20 seconds to go, which shows the next upload round sent it, not the start-up
        // round.
        while (!CloudOperationDaoImpl.getCloudOperationList().isEmpty() && System.currentTimeMillis() - queued < 45_000) {
            settle();
        }
        assertTrue(CloudOperationDaoImpl.getCloudOperationList().isEmpty());
        assertTrue(System.currentTimeMillis() - queued > 20_000);
        assertEquals(1, table(TableName.SALE_TAX.getDescription()).get().getResult().size());
    }

    @Test
    public void publishedChangesAreCleanedOnceEveryDeviceReadThem() {
        long now = System.currentTimeMillis();
        Map<String, Object> other = new HashMap<>();
        // The other device is up to date and synced a second ago. Records stamped before that sync
        // have been read by it, and later ones have not.
        other.put("state", Constants.ConnectedDeviceState.UPTODATE.getState());
        other.put("lastSyncDateMillis", now - 1_000);
        status("other-device").set(other);
        OnlineSystemServiceForeground service = CloudTestSupport.startPresenceService();
        // The record stamped 5 seconds ago is older than the other device's sync and gets removed.
        // The record stamped a minute ahead is newer and must stay.
        publish(TableName.SALE_TAX.getDescription(), 1L, now - 5_000);
        publish(TableName.SALE_TAX.getDescription(), 2L, now + 60_000);

        // The sync task is run directly, so the cleaning happens now rather than at the task's
        // scheduled time.
        service.taskCloudSync.run();
        settle();

        assertEquals(1, table(FireStoreCollections.CLOUD_SYNC_OPERATIONS.getDescription()).get().getResult().size());
        assertNotNull(read(table(FireStoreCollections.CLOUD_SYNC_OPERATIONS.getDescription()).document(String.valueOf(now + 60_000))));
    }

    @Test
    public void staffUserAddedOnAnotherDeviceReachesThisOne() {
        CloudTestSupport.startPresenceService();
        Map<String, Object> waiter = new HashMap<>();
        waiter.put("id", 4242L);
        waiter.put("username", "Ayse");
        // The password is written as a 64-character string of 'x', a value the local user table
        // can store.
        waiter.put("password", "x".repeat(64));
        waiter.put("roleCode", Constants.RoleCode.WAITER.getDescription());
        waiter.put("enabled", 1);
        table(TableName.USER.getDescription()).document("4242").set(waiter);
        publish(TableName.USER.getDescription(), 4242L, System.currentTimeMillis() + 60_000);

        // The user row comes down only through the published change, so the test polls until user
        // 4242 exists locally.
        await(() -> app.getUserService().getUser(4242L) != null);
        User user = app.getUserService().getUser(4242L);
        assertEquals("Ayse", user.getUsername());
        assertEquals(Constants.RoleCode.WAITER.getDescription(), user.getRoleCode());
    }

    @Test
    public void ordersOfTheLastHundredDaysComeDownFromTheCloud() throws Exception {
        // The order's id is a millisecond time one day back, and the same value is its creation
        // date.
        long id = System.currentTimeMillis() - 86_400_000L;
        Map<String, Object> order = new HashMap<>();
        order.put("id", id);
        order.put("created", new Date(id));
        order.put("orderState", Constants.OrderState.ORDER_COMPLETED.getCode());
        order.put("orderType", Constants.OrderType.REST_ORDER.getCode());
        order.put("totalAmount", 4550);
        Map<String, Object> payment = new HashMap<>();
        payment.put("id", id);
        payment.put("orderId", id);
        payment.put("userName", "cashier");
        payment.put("paymentType", Constants.PaymentTypeCode.CASH.getCode());
        payment.put("amount", 4550);
        order.put("paymentList", java.util.Collections.singletonList(payment));
        table(TableName.ORDER.getDescription()).document(String.valueOf(id)).set(order);
        // The day is opened one minute before the order, so the order falls after the start of the
        // day.
        AppData.dbHelper.getWritableDatabase().execSQL("INSERT INTO SYSTEM_STATUS (START_OF_DAY) VALUES (?)", new Object[]{id - 60_000});

        AppData.masterMail = MASTER; // as the cloud download sets it before it starts the import
        // The window starts 100 days back, since 100 * 86_400_000 ms equals 8,640,000,000 ms. The
        // second argument is passed exactly as given.
        new com.fenmeria.cloud.services.FirebaseSyncRepository(Robolectric.buildService(com.fenmeria.cloud.services.FirebaseSynchService.class).create().get())
                .getWaitingOrderDataFromCloud(System.currentTimeMillis() - 100 * 86_400_000L, 9703893220283L);

        await(() -> !app.getOrderService().getOrderList().isEmpty());
        // The 4550 total and its single cash payment must both arrive, with the payment stored
        // under the downloaded order's id.
        assertEquals(4550, app.getOrderService().getOrderList().get(0).getTotalAmount(), 0.001);
        assertEquals(4550, app.getOrderService().getOrderPaymentList(app.getOrderService().getOrderList().get(0).getId()).get(0).getAmount(), 0.001);
    }

    /**
     * Gives menu 1, the restaurant data and meal 7 one PNG image each, all stored with the CLOUD
     * action.
     */
    private Meal mealWithImage() {
        app.getMenuService().update(new Menu(1, 1, "Lunch", 10, 0), Constants.DataOperationAction.CLOUD.getAction());
        Menu menu = app.getMenuService().getMenu(1);
        menu.setImgData(png());
        app.getMenuService().update(menu, Constants.DataOperationAction.CLOUD.getAction());
        RestaurantData data = app.getRestaurantDataService().getData();
        data.setImgRest(png());
        app.getRestaurantDataService().update(data, Constants.DataOperationAction.CLOUD.getAction());
        Meal meal = new Meal(7, "Soup", 5.0, 1, "Food", 1, 1, "", null, "", 0, null, "", 0, 0, "", 0, 0, 0, 1);
        Meal.MealImage image = new Meal.MealImage();
        image.setImgData(png());
        ArrayList<Meal.MealImage> images = new ArrayList<>();
        images.add(image);
        meal.setMealImagesList(images);
        app.getMealService().update(meal, Constants.DataOperationAction.CLOUD.getAction());
        return meal;
    }

    @Test
    public void firstUploadOfTheMasterDeviceFillsTheCloudAndMovesTo216() {
        app.getSettingsService().insertSaleTax(new SaleTax(5L, "VAT", 8.0, 1, 1), Constants.DataOperationAction.CLOUD.getAction());
        LoginTestSupport.launchLogin();

        // The service is run by hand. The polling waits for the stored version to reach 216, and
        // the service must then have stopped itself.
        SaveCloudDataServiceForeground service = Robolectric.buildService(SaveCloudDataServiceForeground.class).create().startCommand(0, 1).get();
        await(() -> "216".equals(app.getSettingsService().getValue("cloudappversion")));
        assertTrue(shadowOf(service).isStoppedBySelf());

        assertEquals(1, table(TableName.SALE_TAX.getDescription()).get().getResult().size());
        // The first upload writes the sale tax row and publishes interface 216. It then opens the
        // login with the syncState extra, whose value is asserted below.
        assertEquals("216", read(table(FireStoreCollections.SETTINGS.getDescription()).document(FireStoreCollections.CLOUD_INTERFACE.getDescription())).get("interface_version"));
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("senkron", login.getStringExtra("syncState"));
    }

    @Test
    public void imagesGoUpToStorageAndComeDownOnANewDevice() {
        Meal meal = mealWithImage();
        LoginTestSupport.launchLogin();
        Robolectric.buildService(SaveCloudDataServiceForeground.class).create().startCommand(0, 1);
        await(() -> "Completed".equals(app.getSettingsService().getValue("InitMenuImageState")));
        // The meal image's id is assigned locally and is part of its Storage path, under the
        // master's mail, MEAL, the meal id and the image id.
        long imageId = ((MealServiceImpl) app.getMealService()).getMealImageList(7).get(0).getId();
        assertNotNull(FirebaseStorage.getInstance().getReference().child(MASTER + "/MENU/1").getBytes(Long.MAX_VALUE).getResult());
        assertNotNull(FirebaseStorage.getInstance().getReference().child(MASTER + "/MEAL/" + meal.getId() + "/" + imageId).getBytes(Long.MAX_VALUE).getResult());

        // A new device: the same rows without their images.
        RestaurantData data = app.getRestaurantDataService().getData();
        data.setImgRest(null);
        app.getRestaurantDataService().update(data, Constants.DataOperationAction.CLOUD.getAction());
        Menu menu = app.getMenuService().getMenu(1);
        menu.setImgData(null);
        app.getMenuService().update(menu, Constants.DataOperationAction.CLOUD.getAction());
        Robolectric.buildService(GetCloudDataServiceForeground.class).create().startCommand(0, 1);

        await(() -> "Completed".equals(app.getSettingsService().getValue("getMenuImageState")));
        assertNotNull(app.getRestaurantDataService().getData().getImgRest());
        assertNotNull(app.getMenuService().getMenu(1).getImgData());
        assertNotNull(((MealServiceImpl) app.getMealService()).getMealImageList(7).get(0).getImgData());
    }

    @Test
    public void olderInterfaceIsMigratedTo216AtTheServiceStart() {
        LoginTestSupport.addUser("Ali", "1234", Constants.RoleCode.WAITER.getDescription());
        CloudTestSupport.signInOwner();
        // An old local version of 214 plus the upgrade flag make the service migrate when it
        // starts.
        app.getSettingsService().insertOrUpdate("cloudappversion", "214");
        app.getSettingsService().insertOrUpdate("localUpgradeRequired", "true");

        CloudTestSupport.startPresenceService();

        // After the migration the cloud interface is 216 and the local flag is false. Three
        // licence rows exist: Ali's, and those of the Admin and Service users the new install
        // creates.
        assertEquals("216", read(table(FireStoreCollections.SETTINGS.getDescription()).document(FireStoreCollections.CLOUD_INTERFACE.getDescription())).get("interface_version"));
        assertEquals("false", app.getSettingsService().getValue("localUpgradeRequired"));
        // Ali's licence and those of the new install's Admin and Service.
        assertEquals(3, table(TableName.USER_LICENSE.getDescription()).get().getResult().size());
    }

    @Test
    public void remoteSupportLogRequestIsAnswered() {
        OnlineSystemServiceForeground service = CloudTestSupport.startPresenceService();
        // The request is a minute old and is keyed by this device's id, and the response must come
        // back keyed by the request's time.
        long requested = System.currentTimeMillis() - 60_000;
        Map<String, Object> request = new HashMap<>();
        request.put("requestTimeMillis", requested);
        table("REMOTE_LOG_REQUEST").document(deviceId).set(request);

        // The task is run directly with argument 1 rather than waiting for its schedule, and the
        // log-in-progress flag must be cleared afterwards.
        new OnlineSystemServiceForegroundTask(service, 1).run();
        settle();

        assertEquals(deviceId, read(table(FireStoreCollections.REMOTE_LOG_RESPONSE.getDescription()).document(String.valueOf(requested))).get("deviceId"));
        assertTrue(!AppData.isRemoteLogInProgress.get());
    }

    @Test
    public void newCloudInterfaceVersionSendsTheAppToTheLogin() {
        app.getSettingsService().insertOrUpdate("cloudappversion", "216");
        CloudTestSupport.startPresenceService();
        Map<String, Object> version = new HashMap<>();
        // The cloud publishes interface 217 with a new lastCloudVersion while this device stores
        // 216.
        version.put("interface_version", "217");
        table(FireStoreCollections.SETTINGS.getDescription()).document(FireStoreCollections.CLOUD_INTERFACE.getDescription()).set(version);
        Map<String, Object> cloudVersion = new HashMap<>();
        cloudVersion.put("lastCloudVersion", System.currentTimeMillis());
        table(FireStoreCollections.SETTINGS.getDescription()).document(FireStoreCollections.CLOUD_VERSION.getDescription()).set(cloudVersion);
        settle();

        // The running service reacts by opening the login and storing UPGRADED_VERSION as the
        // cloud status.
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(Constants.ConnectedDeviceState.UPGRADED_VERSION.getState(), app.getSettingsService().getValue("cloudstatus"));
    }

    @Test
    public void offlineOrderUploadWarnsOnTheFirstAndEveryFifthAttempt() {
        // The warning counter and the showing flag are reset, so the count of attempts starts from
        // zero in this test.
        AppData.checkCloudOperationInternetConnectionAdmonition.set(0);
        AppData.isShowingCloudOperationInternetConnectionAdmonition.set(false);
        AppData.mCloudAdmonitionObservers.clear(); // screens left by earlier tests
        LoginTestSupport.loginAs("Cem", Constants.RoleCode.CASH_REGISTER.getDescription(), com.fenmeria.activity.CashierUserActivity.class);
        // With no active network, each upload attempt of the order sees the device as offline.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(android.net.ConnectivityManager.class)).setActiveNetworkInfo(null);
        long orderId = app.getOrderService().insert(Constants.DataOperationAction.LOCALDB.getAction(), new com.fenmeria.model.OrderBuilder().id(-1L)
                .created(new Date()).orderState(Constants.OrderState.ORDER_COMPLETED.getCode()).totalAmount(10).orderType(Constants.OrderType.REST_ORDER.getCode())
                .tableHistoryId(-1L).action(Constants.Action.INSERT).build());
        // Inserting the order queued one cloud operation, read here as the first entry of the
        // queue.
        long opId = ((CloudOperation) CloudOperationDaoImpl.getCloudOperationList().get(0)).getId();
        com.fenmeria.cloud.repositories.CloudDataOperationRepository repository = new com.fenmeria.cloud.repositories.CloudDataOperationRepository();

        ArrayList<Integer> warned = new ArrayList<>();
        android.app.Dialog last = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // Each of the 10 attempts counts as a warning only if a new dialog appeared and is
        // showing. Every warning is dismissed with its positive button, so the next one can show.
        for (int attempt = 1; attempt <= 10; attempt++) {
            repository.insertUpdateOrder(app.getOrderService().getOrder(orderId), opId); // as the upload of a waiting ORDER operation calls it
            settle();
            androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
            if (dialog != last && dialog.isShowing()) {
                warned.add(attempt);
                assertEquals(RuntimeEnvironment.getApplication().getString(com.reposwaiter.R.string.cloudOfflineWarning),
                        ((android.widget.TextView) dialog.findViewById(android.R.id.message)).getText().toString());
                dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
                settle();
                last = dialog;
            }
        }

        // Warnings come on attempts 1 and 6, the first and then every fifth after it. The
        // operation ends in the UNSEND state.
        assertEquals(java.util.Arrays.asList(1, 6), warned);
        assertEquals(Constants.CloudOperationState.UNSEND.getCode(), app.getCloudOperationService().getCloudOperationById(opId).getOperationState());
    }

    /** The online store's settings, opened from the settings row of the cashier's online orders section. */
    private static SettingsFragment onlineSettings() {
        // Observers left by earlier screens are cleared so only this cashier screen reacts.
        AppData.mCashRefreshOnlineSettingsObservers.clear(); // the screens of earlier tests are never destroyed
        CashierUserActivity cashier = LoginTestSupport.loginAs("kasa", Constants.RoleCode.CASH_REGISTER.getDescription(), CashierUserActivity.class);
        // Section 17 shows the online orders view, whose settings row opens
        // OnlineSettingsActivity.
        cashier.displayView(17);
        settle();
        cashier.findViewById(com.reposwaiter.R.id.llsettings).performClick();
        OnlineSettingsActivity screen = Robolectric.buildActivity(OnlineSettingsActivity.class, shadowOf(cashier).getNextStartedActivity()).setup().get();
        // The settings fragment is looked up in the screen's fragment_container.
        return (SettingsFragment) screen.getSupportFragmentManager().findFragmentById(com.reposwaiter.R.id.fragment_container);
    }

    /**
     * Types the name into the domain field and saves, then settles so the Firestore check and
     * write complete.
     */
    private static void enterDomain(SettingsFragment settings, String name) {
        ((android.widget.EditText) settings.requireView().findViewById(com.reposwaiter.R.id.edtDomain)).setText(name);
        settings.requireView().findViewById(com.reposwaiter.R.id.btnSaveDomain).performClick();
        settle();
    }

    /**
     * A domain's registration is the document "1" in the "id" collection under _ORGANIZATIONS and
     * the domain name.
     */
    private static com.google.firebase.firestore.DocumentReference organization(String name) {
        return com.google.firebase.firestore.FirebaseFirestore.getInstance().collection("_ORGANIZATIONS").document(name).collection("id").document("1");
    }

    @Test
    public void aFreeShopDomainIsRegisteredForTheAccount() {
        SettingsFragment settings = onlineSettings();
        enterDomain(settings, "kebab");

        // A free name is registered with the master's mail. The stored domain wraps the typed name
        // in a fixed prefix and suffix, and the shop switch is turned on.
        assertEquals(MASTER, read(organization("kebab")).get("email"));
        assertEquals("www.kebab.repos.shop", app.getSettingsService().getValue("ONLINE_RESTAURANT_DOMAIN"));
        assertEquals("www.kebab.repos.shop", settings.txtDomain.getText().toString());
        assertTrue(settings.switchOnline.isChecked());
    }

    @Test
    public void aTakenDomainIsTakenOverWithItsOwnersMail() {
        Map<String, Object> owner = new HashMap<>();
        owner.put("email", "old@example.com");
        // The name is already registered to another mail, so saving opens a dialog that asks for
        // the owner's mail.
        organization("doner").set(owner);
        SettingsFragment settings = onlineSettings();
        enterDomain(settings, "doner");

        android.app.AlertDialog dialog = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        ((android.widget.EditText) dialog.findViewById(com.reposwaiter.R.id.txtMail)).setText("old@example.com");
        dialog.findViewById(com.reposwaiter.R.id.confirm_button).performClick();
        settle();

        assertEquals("www.doner.repos.shop", app.getSettingsService().getValue("ONLINE_RESTAURANT_DOMAIN"));
        assertEquals("www.doner.repos.shop", settings.txtDomain.getText().toString());
        assertNotNull(read(organization("doner")).get("deviceId"));
    }
}
