/*
 * Tests the cashier's active-orders section end to end. Each test seeds orders or tables, starts
 * the cashier activity, takes the fragment held in frame_container and acts on its views and
 * dialogs, then checks the database, the AppData statics or what the list renders. Rows are read
 * from the first tab's ListView through its adapter. Printer and SMS checks go to local stub
 * servers. tearDown resets the sign-in and cash-printer statics that some tests change, so each
 * test starts without a signed-in user or a cash printer.
 */
package com.fenmeria.activeorders;

import static com.fenmeria.quickorder.QuickOrderTestSupport.addOrder;
import static com.fenmeria.quickorder.QuickOrderTestSupport.app;
import static com.fenmeria.quickorder.QuickOrderTestSupport.cashPrinter;
import static com.fenmeria.quickorder.QuickOrderTestSupport.idle;
import static com.fenmeria.quickorder.QuickOrderTestSupport.pressInLatestDialog;
import static com.fenmeria.quickorder.QuickOrderTestSupport.printed;
import static com.fenmeria.quickorder.QuickOrderTestSupport.quickOrder;
import static com.fenmeria.quickorder.QuickOrderTestSupport.startCashier;
import static com.fenmeria.quickorder.QuickOrderTestSupport.tapProduct;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.util.Base64;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.fenmeria.activity.CashierUserActivity;
import com.fenmeria.activity.activeorders.ActiveOrderSamplePagerItem;
import com.fenmeria.activity.activeorders.ActiveOrdersFragment;
import com.fenmeria.activity.quickorder.QuickOrderFragment;
import com.fenmeria.activity.tableorders.TableOrdersFragment;
import com.fenmeria.cloud.services.OnlineSystemServiceForeground;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.fenmeria.tableorders.TableOrdersTestSupport;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;
import com.reposwaiter.R;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** The cashier's active-orders section. */
@RunWith(RobolectricTestRunner.class)
public class ActiveOrdersTest {
    /**
     * The open state code is used both to seed orders and to check the state after an update.
     */
    private static final int OPEN = Constants.OrderState.ORDER_RECIEVED.getCode();
    private static final int REST = Constants.OrderType.REST_ORDER.getCode();

    @After
    public void tearDown() {
        FirebaseAuth.getInstance().signOut();
        // An empty type rather than null makes print fall through to "no printer".
        AppData.printerTypeCash = "";
        AppData.EthPrinterIpAddressCash = null;
    }

    /**
     * The cast fails if another section holds frame_container, so callers must be on active
     * orders.
     */
    private static ActiveOrdersFragment section(CashierUserActivity activity) {
        return (ActiveOrdersFragment) activity.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    /** The rows of the first tab as the list shows them. */
    private static ListView list(ActiveOrdersFragment screen) {
        // The tabs are child fragments; only the page whose tabIndex argument is 0 is taken, and
        // its root view is the ListView.
        for (Fragment page : screen.getChildFragmentManager().getFragments()) {
            if (page instanceof ActiveOrderSamplePagerItem && page.requireArguments().getInt("tabIndex") == 0) {
                return (ListView) page.getView();
            }
        }
        throw new AssertionError("no orders tab");
    }

    private static List<String> amounts(ActiveOrdersFragment screen) {
        ListView list = list(screen);
        List<String> amounts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Passing a null convertView builds each row fresh from the adapter, so the text is
            // read as the adapter renders it, whatever the list has laid out.
            amounts.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tvOrderAmount)).getText().toString());
        }
        return amounts;
    }

    /** Lets the panel's slide run to its end, as the frames of a device do. */
    private static void settle(ActiveOrdersFragment screen) {
        // Forty steps of 50 ms give 2 s of main-looper time. computeScroll advances the panel's
        // slide on each step, which on a device happens while drawing.
        for (int i = 0; i < 40; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            screen.mLayout.computeScroll();
        }
        idle();
    }

    private static void openRow(ActiveOrdersFragment screen, int position) {
        ListView list = list(screen);
        // The row is built detached and clicked directly, so this relies on the row view's own
        // click listener rather than the list's item click.
        list.getAdapter().getView(position, null, list).performClick();
        idle();
    }

    @Test
    public void openOrdersAreListedAndEachSortTogglesUpAndDown() {
        addOrder(50, OPEN, REST);
        addOrder(20, OPEN, REST);
        addOrder(99, Constants.OrderState.ORDER_COMPLETED.getCode(), REST);
        ActiveOrdersFragment screen = section(startCashier(0));

        screen.requireView().findViewById(R.id.btnSort).performClick();
        pressInLatestDialog(R.id.btnSortAmount);
        assertEquals(List.of("20.00", "50.00"), amounts(screen));
        screen.requireView().findViewById(R.id.btnSort).performClick();
        pressInLatestDialog(R.id.btnSortAmount);
        assertEquals(List.of("50.00", "20.00"), amounts(screen));
    }

    @Test
    public void theTableBadgeTellsThatTheTableIsStillOpen() {
        addOrder(30, OPEN, Constants.OrderType.TABLE_ORDER.getCode());
        ActiveOrdersFragment screen = section(startCashier(0));

        ListView list = list(screen);
        list.getAdapter().getView(0, null, list).findViewById(R.id.tvTableBadge).performClick();
        // The badge's dialog message is compared with the string resource, not with literal text.
        assertEquals(screen.getString(R.string.table_active_text), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    /** The chosen order opens in the panel; cancel collapses it and clears the screen; the next choice opens it again. */
    @Test
    public void theChosenOrderOpensInTheSlidingPanelAndCancelClosesIt() {
        addOrder(30, OPEN, REST);
        ActiveOrdersFragment screen = section(startCashier(0));

        openRow(screen, 0);
        settle(screen);
        assertEquals(SlidingUpPanelLayout.PanelState.EXPANDED, screen.mLayout.getPanelState());
        // fragmentPos is 1000 while an order is open in the panel and back to 0 after cancel.
        assertEquals(1000, AppData.fragmentPos);
        screen.requireView().findViewById(R.id.btnCancelActive).performClick();
        settle(screen);
        assertEquals(SlidingUpPanelLayout.PanelState.COLLAPSED, screen.mLayout.getPanelState());
        assertEquals(0, AppData.fragmentPos);
        assertEquals("", screen.tvOrderDetail.getText().toString());
        // Reopening after cancel checks that the panel can be expanded again.
        openRow(screen, 0);
        settle(screen);
        assertEquals(SlidingUpPanelLayout.PanelState.EXPANDED, screen.mLayout.getPanelState());
    }

    @Test
    public void aDeliveryOrderHandedToACourierIsOnDeliveryAndTheCourierGetsItBySms() throws Exception {
        // A local stub stands in for the SMS gateway; the finally block stops it and resets the
        // SMS setting.
        com.fenmeria.stubserver.SmsGatewayStubServer gateway = com.fenmeria.quickorder.QuickOrderTestSupport.smsGateway();
        try {
            // A courier user with a phone number, stored in the local database only.
            app().getUserService().insert(new com.fenmeria.model.User(0, "kurye", "", Constants.RoleCode.COURIER.getDescription(), 1, "5309998877", "TR", null),
                    Constants.DataOperationAction.LOCALDB.getAction());
            long id = com.fenmeria.onlineorders.OnlineOrdersTestSupport.webOrder(30, OPEN, "5301112233");
            // Switched on for this test only and reset to 0 in finally.
            AppData.pocketOrdersmsselection = 1;
            ActiveOrdersFragment screen = section(startCashier(0));
            openRow(screen, 0);
            screen.requireView().findViewById(R.id.btnSelectPackageState).performClick();
            // Picking the first item of the package-state dialog is what moves the order to
            // ONDELIVERY.
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);

            assertEquals(Constants.OrderState.ONDELIVERY.getCode(), app().getOrderService().getOrder(id).getOrderState());
            // The SMS reaches the stub later than the click, so the loop waits up to 500 × 10 ms =
            // 5 s for the first message.
            for (int i = 0; i < 500 && gateway.messages().isEmpty(); i++) Thread.sleep(10);
            assertEquals("5309998877", gateway.messages().get(0)[0]);
            // The first field of a message is the recipient and the second its text, which must
            // include the order amount 30.
            assertTrue(gateway.messages().get(0)[1].contains("30"));
        } finally {
            AppData.pocketOrdersmsselection = 0;
            gateway.stop();
        }
    }

    @Test
    public void aDeletedOrderLeavesTheDatabaseAndTheList() {
        long id = addOrder(30, OPEN, REST);
        ActiveOrdersFragment screen = section(startCashier(0));

        openRow(screen, 0);
        screen.requireView().findViewById(R.id.btnDeleteOrder).performClick();
        pressInLatestDialog(R.id.confirm_button);

        // The order must be gone both from the database and from the refreshed list.
        assertNull(app().getOrderService().getOrder(id));
        assertEquals(0, amounts(screen).size());
    }

    /** Table T1 holds the order of the given products, made on the sale screen; the cashier then opens the active orders. */
    private static ActiveOrdersFragment tableOrder(String... products) {
        // Sets up a Garden table T1 with two meals, Soup at 12 and Tea at 3, then places the order
        // through the sale screen before switching sections by the navigation menu.
        TableOrdersTestSupport.device();
        TableOrdersTestSupport.addTable(1, "Garden", "T1");
        TableOrdersTestSupport.addMeal(101, "Soup", 12, "Food");
        TableOrdersTestSupport.addMeal(102, "Tea", 3, "Food");
        CashierUserActivity activity = TableOrdersTestSupport.startCashier(R.id.menu_tableorders);
        TableOrdersTestSupport.orderAtTable(activity, "T1", products);
        activity.navigationView.getMenu().performIdentifierAction(R.id.menu_activeorders, 0);
        idle();
        return section(activity);
    }

    @Test
    public void aReprintSendsTheOrderWithItsLinesToTheCashPrinter() throws Exception {
        ActiveOrdersFragment screen = tableOrder("Soup", "Soup");
        long id = TableOrdersTestSupport.table("T1").getOrderId();
        // The stub network printer is closed by the try; tearDown clears the cash printer settings
        // that it relies on.
        try (ServerSocket printer = cashPrinter()) {
            openRow(screen, 0);
            screen.requireView().findViewById(R.id.btnPrintOrder).performClick();
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
            idle();

            String slip = printed(printer);
            assertTrue(slip.contains(String.valueOf(id)));
            // The two Soups at 12 are printed as one line, 2 × 12 = 24.00.
            assertTrue(slip, slip.contains("2 x Soup  24.00"));
        }
    }

    @Test
    public void aTableOrderUpdatedFromTheListStaysOnItsTableWithTheAddedLine() {
        ActiveOrdersFragment screen = tableOrder("Soup");
        long id = TableOrdersTestSupport.table("T1").getOrderId();
        openRow(screen, 0);
        screen.requireView().findViewById(R.id.btnUpdateOrder).performClick();
        idle();
        CashierUserActivity activity = (CashierUserActivity) screen.requireActivity();
        QuickOrderFragment sale = quickOrder(activity);
        tapProduct(sale, "Tea");
        sale.requireView().findViewById(R.id.btnCompleteOrder).performClick();
        idle();

        assertEquals(OPEN, app().getOrderService().getOrder(id).getOrderState());
        // Soup 12 plus Tea 3 is 15, stored as 1500 because amounts are kept in hundredths.
        assertEquals(1500, app().getOrderService().getOrder(id).getTotalAmount(), 0.001);
        assertEquals(id, TableOrdersTestSupport.table("T1").getOrderId());
        // After the update completes, the screen returns to table orders and the order keeps its
        // id on T1.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof TableOrdersFragment);
    }

    @Test
    public void tracingOffAfterItsConfirmationStoresTheSetting() {
        CashierUserActivity activity = startCashier(0);
        app().getSettingsService().insertOrUpdate("IS_ONLINE_ORDER_TRACE_OPEN", "1");
        ActiveOrdersFragment screen = section(activity);

        screen.requireView().findViewById(R.id.btnTrace).performClick();
        SwitchMaterial traceSwitch = (SwitchMaterial) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.switchOnlineTrace);
        assertTrue(traceSwitch.isChecked());
        traceSwitch.setChecked(false);
        idle();
        assertEquals("1", app().getSettingsService().getValue("IS_ONLINE_ORDER_TRACE_OPEN"));
        pressInLatestDialog(R.id.confirm_button);
        assertEquals("0", app().getSettingsService().getValue("IS_ONLINE_ORDER_TRACE_OPEN"));
    }

    @Test
    public void tracingOnStoresTheSettingStartsTheServiceAndSharesTheLink() {
        // A three-part token whose middle part carries base64url claims; its sub value u1 is what
        // the shared link must contain.
        String claims = Base64.encodeToString("{\"email\":\"a@b.c\",\"sub\":\"u1\"}".getBytes(StandardCharsets.UTF_8),
                Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
        CashierUserActivity activity = startCashier(0);
        FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential("h." + claims + ".s", null));
        ActiveOrdersFragment screen = section(activity);

        screen.requireView().findViewById(R.id.btnTrace).performClick();
        ((SwitchMaterial) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.switchOnlineTrace)).setChecked(true);
        idle();
        // The first confirm stores the setting and starts the foreground service.
        pressInLatestDialog(R.id.confirm_button);
        assertEquals("1", app().getSettingsService().getValue("IS_ONLINE_ORDER_TRACE_OPEN"));
        Intent service = shadowOf(activity.getApplication()).getNextStartedService();
        assertEquals(OnlineSystemServiceForeground.class.getName(), service.getComponent().getClassName());

        // A second confirm, on the dialog that follows, opens the share chooser.
        pressInLatestDialog(R.id.confirm_button);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The chooser wraps the real share intent in EXTRA_INTENT.
        Intent shared = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).contains("u1"));
    }
}
