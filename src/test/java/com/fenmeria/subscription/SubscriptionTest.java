/*
 * Tests of the Play subscription watchdog, PlayStoreControllerService, and of
 * PaymentExpireService. The tests create users with switched-off licences through user and inject
 * Play purchases through BillingClient.setPurchasesForTest. They then run the watchdog's
 * checkPurchases on a worker thread while pumping the main looper, where billing answers arrive.
 * Results are read from the local PlayStoreManager rows and the user licence table. tearDown
 * clears the injected purchases, destroys any service held in controller and resets
 * AppData.isExpired, so no state carries into the next test.
 */
package com.fenmeria.subscription;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.fenmeria.activity.CashierUserActivity;
import com.fenmeria.activity.LoginActivity;
import com.fenmeria.login.LoginTestSupport;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.fenmeria.model.PlayStoreManager;
import com.fenmeria.model.User;
import com.fenmeria.model.UserLicense;
import com.fenmeria.quickorder.QuickOrderTestSupport;
import com.fenmeria.services.PaymentExpireService;
import com.fenmeria.services.PlayStoreControllerService;
import com.fenmeria.services.UserLicenseServiceImp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.util.Arrays;
import java.util.Date;

/** The Play subscription watchdog (PlayStoreControllerService) and the payment-expiry watchdog. */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionTest {
    /**
     * Action code for writes that go to the local database only.
     */
    private static final String LOCAL = Constants.DataOperationAction.LOCALDB.getAction();
    /**
     * One hour in milliseconds; day spans below are written as 24 * HOUR.
     */
    private static final long HOUR = 3600_000L;
    /**
     * Kept so tearDown can destroy the service a test built; it stays null in tests that never
     * build one.
     */
    private ServiceController<PlayStoreControllerService> controller;

    @After
    public void tearDown() {
        // Sets the injected SUBS purchase list back to null, so the next test starts without the
        // purchases this one injected.
        BillingClient.setPurchasesForTest(BillingClient.ProductType.SUBS, null);
        if (controller != null) controller.destroy();
        AppData.isExpired = false;
    }

    private static UserLicenseServiceImp licences() {
        return AppData.mainApplication.component.getUserLicenseService();
    }

    /** A user of the role with an inactive licence row, as the user screen stores it, then switched off. */
    private static long user(String name, Constants.RoleCode role) {
        // The PIN 1234 is the one the login test later signs in with.
        LoginTestSupport.addUser(name, "1234", role.getDescription());
        User user = AppData.mainApplication.component.getUserService().getUser(name);
        licences().insert(new UserLicense(0, user.getId(), name, role.getDescription(), "", 0), LOCAL);
        return user.getId();
    }

    /** The watchdog's periodic check, run on a worker thread as its scheduler does, while the main looper answers billing. */
    private void runCheck() throws Exception {
        // A fresh service is created for each check; the field keeps it for tearDown.
        controller = Robolectric.buildService(PlayStoreControllerService.class).create();
        // checkPurchases runs off the test thread, as under the service's scheduler, so that this
        // thread stays free to pump the main looper where billing answers are delivered.
        Thread worker = new Thread(controller.get()::checkPurchases);
        worker.start();
        // Alternates idling the main looper with 20 ms joins until the worker ends. There is no
        // time limit, so the test waits as long as the check runs.
        while (worker.isAlive()) {
            shadowOf(Looper.getMainLooper()).idle();
            worker.join(20);
        }
    }

    private static Purchase purchase(String sku, long time) throws Exception {
        // Builds the Purchase from its JSON: productId is the SKU, purchaseTime is in
        // milliseconds, orderId is GPA. followed by the SKU, and the signature is empty.
        return new Purchase("{\"productId\":\"" + sku + "\",\"purchaseTime\":" + time + ",\"orderId\":\"GPA." + sku + "\",\"purchaseToken\":\"t\"}", "");
    }

    @Test
    public void purchasesActivateTheirLicencesAndWaiterSeatsOnly() throws Exception {
        long admin = user("boss", Constants.RoleCode.ADMIN);
        long cashier = user("cash", Constants.RoleCode.CASH_REGISTER);
        long w1 = user("w1", Constants.RoleCode.WAITER);
        long w2 = user("w2", Constants.RoleCode.WAITER);
        LoginTestSupport.launchLogin();
        // Bought 40 days ago, so one month from purchase already lies about ten days in the past.
        long bought = System.currentTimeMillis() - 40 * 24 * HOUR;
        BillingClient.setPurchasesForTest(BillingClient.ProductType.SUBS,
                Arrays.asList(purchase("repos_monthly", bought), purchase("repos_waiter_1", bought)));

        runCheck();

        PlayStoreManager monthly = AppData.mainApplication.component.getPlayStoreManagerService().getPlayStoreManager("repos_monthly");
        // The stored end must be in the future yet less than 32 days away. It is therefore not the
        // purchase time plus one month, which for this purchase would be about ten days ago.
        assertTrue(monthly.getPurchaseEndDate().after(new Date()));
        assertTrue(monthly.getPurchaseEndDate().getTime() < System.currentTimeMillis() + 32 * 24 * HOUR);
        // The monthly plan switches on the admin and the cashier, and the cashier's licence
        // records the SKU that activated it.
        assertEquals(1, licences().getUserLicenseByUserId(admin).getLicenseActive());
        assertEquals("repos_monthly", licences().getUserLicenseByUserId(cashier).getSubscriptionManagerSku());
        assertEquals(1, licences().getUserLicenseByUserId(cashier).getLicenseActive());
        // repos_waiter_1 is one waiter seat, so exactly one of the two waiters is switched on. The
        // sum checks this without depending on which waiter gets the seat.
        assertEquals(1, licences().getUserLicenseByUserId(w1).getLicenseActive() + licences().getUserLicenseByUserId(w2).getLicenseActive());
    }

    @Test
    public void aPurchaseLiftsTheOrderLimitThroughTheWatchdogTheLoginScreenStarts() throws Exception {
        long cashier = user("ayse", Constants.RoleCode.CASH_REGISTER);
        // Because the loop uses <=, it adds ORDERSIZELIMITPLAYSTORE + 1 completed orders, one past
        // the limit, so the login depends on the purchase lifting it.
        for (int i = 0; i <= Constants.ORDERSIZELIMITPLAYSTORE; i++) {
            QuickOrderTestSupport.addOrder(10, Constants.OrderState.ORDER_COMPLETED.getCode(), 1);
        }
        BillingClient.setPurchasesForTest(BillingClient.ProductType.SUBS, Arrays.asList(purchase("repos_monthly", System.currentTimeMillis())));
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The watchdog is built from the very intent the login screen started, so the test follows
        // the app's own start path.
        Intent watchdog = shadowOf(login).getAllStartedServices().stream()
                .filter(intent -> PlayStoreControllerService.class.getName().equals(intent.getComponent().getClassName())).findFirst().get();
        controller = Robolectric.buildService(PlayStoreControllerService.class, watchdog).create().startCommand(0, 1);
        // Its first check runs 5 s later on the app's scheduler, while the main looper answers billing.
        for (long end = System.currentTimeMillis() + 20_000; licences().getUserLicenseByUserId(cashier).getLicenseActive() == 0 && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        // The login reaches the cashier screen once the licence is active despite the order count.
        assertEquals(CashierUserActivity.class.getName(), LoginTestSupport.login(login, "ayse", "1234").getComponent().getClassName());
    }

    @Test
    public void unpaidLeavesLicencesOffAndDropsRowsPastTheirGracePeriod() throws Exception {
        long admin = user("boss", Constants.RoleCode.ADMIN);
        LoginTestSupport.launchLogin();
        // The monthly row ended 37 hours ago and the yearly one an hour ago. With no purchases
        // injected, only the monthly row is expected to be dropped, so the grace period lies
        // between 1 and 37 hours.
        store("repos_monthly", System.currentTimeMillis() - 37 * HOUR);
        store("repos_yearly", System.currentTimeMillis() - HOUR);

        runCheck();

        assertNull(AppData.mainApplication.component.getPlayStoreManagerService().getPlayStoreManager("repos_monthly"));
        assertNotNull(AppData.mainApplication.component.getPlayStoreManagerService().getPlayStoreManager("repos_yearly"));
        // Stored rows without a matching purchase leave the admin's licence off.
        assertEquals(0, licences().getUserLicenseByUserId(admin).getLicenseActive());
    }

    private static void store(String sku, long end) {
        // Inserts a local ADMIN-type row ending at end and bought 30 days earlier. Its GPA order
        // number and SKU follow the same pattern as purchase.
        PlayStoreManager row = new PlayStoreManager();
        row.setId(-1L);
        row.setSubscriptionSku(sku);
        row.setSubscriptionType(Constants.SubscriptionType.ADMIN.getCode());
        row.setPurchasedDate(new Date(end - 30 * 24 * HOUR));
        row.setPurchaseEndDate(new Date(end));
        row.setGbaNumber("GPA." + sku);
        row.setPurchasedEmail("");
        AppData.mainApplication.component.getPlayStoreManagerService().insert(row, LOCAL);
    }

    @Test
    public void paymentWatchdogMarksAPassedExpiryDate() {
        com.fenmeria.tableorders.TableOrdersTestSupport.device();
        LoginTestSupport.launchLogin();
        // Clears the cached expiry and flag that the login may have set, so only the stored
        // EXPIRE_DATE setting decides the result.
        AppData.expireDate = null;
        AppData.isExpired = false;
        AppData.mainApplication.component.getSettingsService().insertOrUpdate("EXPIRE_DATE", "2020/01/01 00:00:00");

        // The service starts and one idle of the main looper runs its check; the past EXPIRE_DATE
        // must set AppData.isExpired.
        Robolectric.buildService(PaymentExpireService.class).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(AppData.isExpired);
    }
}
