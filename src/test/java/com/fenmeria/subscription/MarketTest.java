/*
 * Tests of the subscription market screen opened from the cashier's drawer, run under Robolectric
 * against Firebase. openMarket drives the real navigation and buy taps a product row, so the tests
 * see the market as a user reaches it. boughtPackage signs the owner in and writes a paid package
 * under the device's cloud path. The tests then let the market's cloud listeners run and check
 * three things: the licence flags on AppData, the local settings, and, through value, what remains
 * in the cloud. The @After methods reset static state that would otherwise carry into later tests
 * in the same process: the signed-in user and AppData.expireDate.
 */
package com.fenmeria.subscription;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenmeria.activity.CashierUserActivity;
import com.fenmeria.activity.market.ServiceMarketActivity;
import com.fenmeria.login.LoginTestSupport;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.fenmeria.model.FirebaseModelPayment;
import com.fenmeria.model.PlayStoreManager;
import com.fenmeria.tableorders.TableOrdersTestSupport;
import com.fenmeria.util.FirebaseUtil$11;
import com.fenmeria.util.SecurityUtil;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.database.FirebaseDatabase;
import com.reposwaiter.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/** The market opened from the cashier's navigation: Play subscription products and the payment page. */
@RunWith(RobolectricTestRunner.class)
public class MarketTest {

    /**
     * The sign-in done by boughtPackage lives in the FirebaseAuth singleton, so it is cleared
     * after every test.
     */
    @org.junit.After
    public void signOut() {
        FirebaseAuth.getInstance().signOut();
    }

    /** The cashier's drawer header market button, as a user taps it. */
    private static ServiceMarketActivity openMarket() {
        // The device is prepared before the cashier starts. The market is then built from the
        // intent the header button actually fired, so anything the cashier puts on that intent
        // reaches the market.
        TableOrdersTestSupport.device();
        CashierUserActivity cashier = TableOrdersTestSupport.startCashier(R.id.menu_mealmanagement);
        cashier.navigationView.getHeaderView(0).findViewById(R.id.btnMarket).performClick();
        Intent intent = shadowOf(cashier).getNextStartedActivity();
        ServiceMarketActivity market = Robolectric.buildActivity(ServiceMarketActivity.class, intent).setup().get();
        // The list is laid out by hand so its rows exist as children, which is what buy searches.
        TableOrdersTestSupport.layout(market.findViewById(R.id.rvSubscriptions));
        return market;
    }

    /**
     * Taps the buy button of the row whose product name text equals the SKU, then idles so the
     * click's toast or dialog exists before the caller asserts. Only rows currently attached to
     * the RecyclerView are searched, so a product that is not laid out ends in the AssertionError.
     */
    private static void buy(ServiceMarketActivity market, String sku) {
        RecyclerView list = market.findViewById(R.id.rvSubscriptions);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (sku.equals(((TextView) row.findViewById(R.id.tvProductName)).getText().toString())) {
                row.findViewById(R.id.btnBuy).performClick();
                TableOrdersTestSupport.idle();
                return;
            }
        }
        throw new AssertionError("no product " + sku);
    }

    @org.junit.After
    public void clearLicenceState() {
        // A later login's expiry watchdog must not read this test's bought package.
        AppData.expireDate = null;
    }

    @Test
    public void anUnpaidPurchaseStartBuysNothing() {
        ServiceMarketActivity market = openMarket();
        // One row is expected per ReposSubScriptions constant.
        assertEquals(Constants.ReposSubScriptions.values().length, ((RecyclerView) market.findViewById(R.id.rvSubscriptions)).getAdapter().getItemCount());

        buy(market, "repos_monthly");

        // Without a completed Play purchase, the buy tap ends in the unavailable toast and no
        // PlayStoreManager row is stored locally.
        assertEquals(market.getString(R.string.market_product_unavailable), ShadowToast.getTextOfLatestToast());
        assertTrue(AppData.mainApplication.component.getPlayStoreManagerService().getPlayStoreManagerList().isEmpty());
    }

    @Test
    public void anActiveSubscriptionTurnsTheStartIntoAWarning() {
        // A locally stored monthly row ending 86_400_000 ms (24 hours) from now counts as an
        // active subscription when the market checks.
        PlayStoreManager row = new PlayStoreManager();
        row.setSubscriptionSku("repos_monthly");
        row.setPurchasedDate(new Date());
        row.setPurchaseEndDate(new Date(System.currentTimeMillis() + 86_400_000L));
        AppData.mainApplication.component.getPlayStoreManagerService().insert(row, TableOrdersTestSupport.LOCAL);
        ServiceMarketActivity market = openMarket();

        // Buying another plan while the monthly one is active shows the monthly warning dialog
        // instead of starting a purchase, so no toast appears.
        buy(market, "repos_yearly");

        assertEquals(market.getString(R.string.purchase_warn_message_monthly), LoginTestSupport.latestDialogMessage());
        assertNull(ShadowToast.getLatestToast());
    }

    /** The owner signed in, and a package newly paid for this device (active, state 1) in the cloud; returns the device's path. */
    private static String boughtPackage() {
        // Drops database state cached by earlier tests before this test writes its own.
        FirebaseDatabase.resetForTests();
        TableOrdersTestSupport.device();
        // The owner's mail is stored locally as mastermail; the cloud path below is built from the
        // same mail.
        TableOrdersTestSupport.app().getSettingsService().insertOrUpdate("mastermail", "owner@example.com");
        String claims = "{\"email\":\"owner@example.com\",\"sub\":\"u1\"}";
        // The id token has the shape of a JWT: three dot-separated parts with the URL-safe Base64
        // JSON claims in the middle, carrying only email and sub.
        FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential(
                "h." + Base64.encodeToString(claims.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING) + ".s", null));
        // The path is the mail with its dot removed, then the device's Android id, ending in a
        // slash so child paths such as Products/p1 can be appended.
        String device = "Subscribers/owner@examplecom/" + SecurityUtil.getAndroidId(AppData.mainApplication) + "/";
        Map<String, Object> product = new HashMap<>();
        product.put("packageName", "gold");
        // Dates are strings in the yyyy/MM/dd HH:mm:ss form that the tests later compare against
        // the local settings and the cloud.
        product.put("purcDate", "2026/01/01 00:00:00");
        product.put("expDate", "2027/01/01 00:00:00");
        product.put("virtualPosOrderId", "V1");
        product.put("active", 1);
        product.put("state", 1);
        product.put("type", 2);
        FirebaseDatabase.getInstance().getReference(device + "Products/p1").setValue(product);
        return device;
    }

    @Test
    public void aConfirmedUpgradeDialogDoesNotComeBackAtTheNextStart() {
        // Opening the market after a newly paid package reaches the cloud sets AppData.isUpgrade
        // once the listeners have answered.
        boughtPackage();
        openMarket();
        TableOrdersTestSupport.idle();
        assertTrue(AppData.isUpgrade);
        LoginTestSupport.addUser("admin", "", Constants.RoleCode.ADMIN.getDescription());
        LoginTestSupport.launchLogin();
        // At login the flag raises the upgrade dialog, and confirming it clears the flag.
        assertEquals(AppData.mainApplication.getString(R.string.upgradeMessage), LoginTestSupport.latestDialogMessage());
        ShadowAlertDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        TableOrdersTestSupport.idle();
        // The confirmed dialog instance is kept so the second login can be checked for showing no
        // new dialog.
        android.app.Dialog confirmed = ShadowAlertDialog.getLatestDialog();

        LoginTestSupport.launchLogin();
        assertFalse(AppData.isUpgrade);
        // An identity comparison: if the second login had shown any dialog, the latest dialog
        // would be a different object.
        assertTrue(confirmed == ShadowAlertDialog.getLatestDialog());
        // Confirming also copied the package's cloud expDate into the local EXPIRE_DATE setting.
        assertEquals("2027/01/01 00:00:00", TableOrdersTestSupport.app().getSettingsService().getValue("EXPIRE_DATE"));
    }

    @Test
    public void paymentPageReadsLicenceDebtAndConfirmsAVirtualPosPayment() throws Exception {
        String device = boughtPackage();
        Map<String, Object> debt = new HashMap<>();
        debt.put("id", 7);
        debt.put("amount", 50.0);
        debt.put("startDate", "2026/01/01 00:00:00");
        debt.put("expireDate", "2026/02/01 00:00:00");
        debt.put("state", 0);
        // An unpaid debt (state 0) of 50 is placed under the device; the market is expected to
        // take its expireDate and mark the device as a debtor.
        FirebaseDatabase.getInstance().getReference(device + "Debt/7").setValue(debt);
        Map<String, Object> paid = new HashMap<>();
        paid.put("vpsoid", "TRX9");
        // The stack entry's vpsoid matches the trxCode setting written below; the test expects the
        // market to treat that match as a confirmed virtual POS payment and delete the
        // Payment_Stack node.
        FirebaseDatabase.getInstance().getReference("Payment_Stack/s1").setValue(paid);
        // Both flags start opposite to the expected outcome, so the asserts show that the market
        // changed them.
        AppData.isExpired = true;
        AppData.isDebtor = false;

        TableOrdersTestSupport.app().getSettingsService().insertOrUpdate("trxCode", "TRX9");
        TableOrdersTestSupport.app().getPaymentService().insert(new FirebaseModelPayment("silver", new Date(), new Date(), "V2", 0, 10.0, 1, "", 0, 0));
        openMarket();
        // Three rounds of idling and joining are run because a refresh can attach listeners whose
        // answers start further FirebaseUtil$11 threads. Each join waits at most 10 s.
        for (int i = 0; i < 3; i++) {
            // The cloud listeners answer on the main looper; the page's refreshes run on FirebaseUtil$11 threads.
            TableOrdersTestSupport.idle();
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                if (thread instanceof FirebaseUtil$11) thread.join(10_000);
            }
        }
        // A last idle delivers the results that the joined threads posted back to the main looper.
        TableOrdersTestSupport.idle();

        assertEquals("2027/01/01 00:00:00", TableOrdersTestSupport.app().getSettingsService().getValue("EXPIRE_DATE"));
        assertTrue(AppData.isUpgrade);
        assertTrue(AppData.isDebtor);
        assertEquals("2026/02/01 00:00:00", TableOrdersTestSupport.app().getSettingsService().getValue("DEBT_EXPIRE_DATE"));
        assertFalse(AppData.isExpired);
        // Null means the Payment_Stack node is gone after the payment was matched.
        assertNull(value("Payment_Stack"));

        // Confirming the upgrade dialog at the next start writes the packages back with their dates as they are read.
        LoginTestSupport.addUser("admin", "", Constants.RoleCode.ADMIN.getDescription());
        // Confirming the dialog writes the packages back to the cloud. The stored purcDate and
        // expDate must still equal the strings boughtPackage wrote, so the round trip changes
        // neither their format nor their time.
        LoginTestSupport.launchLogin();
        ShadowAlertDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        TableOrdersTestSupport.idle();
        assertEquals("2026/01/01 00:00:00", value(device + "Products/p1/purcDate"));
        assertEquals("2027/01/01 00:00:00", value(device + "Products/p1/expDate"));
    }

    /**
     * Reads a cloud value by attaching a listener and idling the main looper, where the listener
     * answers. It returns null when the node is absent or nothing was delivered during the idle.
     * The one-slot array lets the anonymous listener hand its result back to the enclosing method.
     */
    private static Object value(String path) {
        final Object[] found = {null};
        FirebaseDatabase.getInstance().getReference(path).addValueEventListener(new com.google.firebase.database.ValueEventListener() {
            @Override
            public void onDataChange(com.google.firebase.database.DataSnapshot snapshot) {
                found[0] = snapshot.getValue();
            }

            @Override
            public void onCancelled(com.google.firebase.database.DatabaseError error) {
            }
        });
        TableOrdersTestSupport.idle();
        return found[0];
    }
}
