/*
 * Robolectric tests drive each role's main screen (cashier, kitchen, waiter and service user)
 * after a login through LoginTestSupport.loginAs, then click drawer items, header views and dialog
 * buttons and check the fragment in the frame container, toasts, dialogs, started intents and
 * stored settings. AppData fields and the static observer lists keep their values from test to
 * test, so tests that rely on them clear the lists first, and an @After method resets the licence
 * flags. The licence tests raise a flag after login and replay pause and resume through comeBack,
 * so the open screen checks the flags again. Many steps idle the main looper so that posted UI
 * work has run before the assertions.
 */
package com.fenmeria.roles;

import static com.fenmeria.login.LoginTestSupport.drawerItem;
import static com.fenmeria.login.LoginTestSupport.latestDialogMessage;
import static com.fenmeria.login.LoginTestSupport.loginAs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;
import android.widget.EditText;
import android.widget.ListView;

import com.fenmeria.activity.CashierUserActivity;
import com.fenmeria.activity.KitchenUserActivity;
import com.fenmeria.activity.LoginActivity;
import com.fenmeria.activity.ServiceUserActivity;
import com.fenmeria.activity.WaiterUserActivity;
import com.fenmeria.activity.market.ServiceMarketActivity;
import com.fenmeria.activity.quickorder.QuickOrderFragment;
import com.fenmeria.activity.tableorders.TableOrdersFragment;
import com.fenmeria.cloud.AccountProfileActivity;
import com.fenmeria.cloud.services.InternetCheckBroadcastReceiver;
import com.fenmeria.cloud.repositories.CloudDataSyncRepository;
import com.fenmeria.cloud.services.OnlineSystemServiceForeground;
import com.fenmeria.model.FirebaseModelPayment;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants.RoleCode;
import com.fenmeria.quickorder.QuickOrderTestSupport;
import com.fenmeria.tableorders.TableOrdersTestSupport;
import com.reposwaiter.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import androidx.test.platform.app.InstrumentationRegistry;

import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RoleScreensTest {

    /**
     * Logs in with the cash-register role's description as the role string and returns the screen
     * built for it; most cashier tests start here.
     */
    private static CashierUserActivity cashier() {
        return loginAs("ayse", RoleCode.CASH_REGISTER.getDescription(), CashierUserActivity.class);
    }

    @Test
    public void cashierDrawerOpensTheSections() {
        CashierUserActivity activity = cashier();
        // The cashier opens on QuickOrderFragment, and the drawer item then replaces it in the
        // same frame container with TableOrdersFragment.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof QuickOrderFragment);
        drawerItem(activity, R.id.menu_tableorders);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof TableOrdersFragment);
    }

    @Test
    public void cashierStartsTheDayAndItsEndIsLeftForTheCloudSync() {
        CashierUserActivity activity = cashier();
        // The same drawer item first offers Begin of day; once startOfDay is stored, it offers End
        // of day instead.
        drawerItem(activity, R.id.menu_dayend);
        assertEquals("Begin of day", latestDialogMessage());
        ShadowAlertDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        // The toast is shown by work posted to the main looper, so the looper must be idled before
        // the toast can be read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Begin of day completed", ShadowToast.getTextOfLatestToast());
        assertNotNull(activity.settingsService.getValue("startOfDay"));
        drawerItem(activity, R.id.menu_dayend);
        assertEquals("End of day", latestDialogMessage());
        confirmLatestDialog();

        // What the cloud sync reads (FirebaseSyncRepository) and uploads on a DAYEND operation (UploadWaitingDataListener).
        com.fenmeria.model.SystemStatus status = AppData.mainApplication.component.getSystemStatusService().getSystemStatus();
        // The stored setting values are millisecond timestamps in text, so they are parsed to long
        // before being compared with the Date values in SystemStatus.
        assertEquals(Long.parseLong(activity.settingsService.getValue("endOfDay")), status.getEndOfDay().getTime());
        assertEquals(Long.parseLong(activity.settingsService.getValue("startOfDay")), status.getStartOfDay().getTime());
        assertEquals(new com.fenmeria.util.DeviceUtils(activity).generateUniqueID(), status.getRegisterKey());
        // Each queued element is cast to CloudOperation. At least one element must target
        // SYSTEM_STATUS with the DAYEND operation code.
        assertTrue(com.fenmeria.dao.CloudOperationDaoImpl.getCloudOperationList().stream().anyMatch(op -> {
            com.fenmeria.model.CloudOperation o = (com.fenmeria.model.CloudOperation) op;
            return o.getTableName().equals("SYSTEM_STATUS") && o.getOperationType() == com.fenmeria.model.Constants.CloudOperationType.DAYEND.getCode();
        }));
    }

    @Test
    public void toolbarShowsTheCloudConnection() {
        // Set before login so the screen starts with the no-connection icon visible.
        AppData.internetConnectionStatusForCloud.set(false);
        CashierUserActivity activity = cashier();
        assertTrue(activity.noConnectedIcon.isVisible());
        // Screens of earlier tests in this sandbox were never destroyed; only this one is open.
        AppData.mInternetConnectionObservers.retainAll(java.util.Collections.singleton(activity));
        ConnectivityManager manager = activity.getSystemService(ConnectivityManager.class);
        // Gives the shadow ConnectivityManager an active, connected WiFi network, which is the
        // state the receiver reads when it is triggered.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // The receiver needs a service instance, so one is built without starting it. onReceive is
        // then called directly with an empty intent rather than through a broadcast.
        OnlineSystemServiceForeground service = Robolectric.buildService(OnlineSystemServiceForeground.class).get();
        new InternetCheckBroadcastReceiver(service).onReceive(activity, new Intent());
        // The icon swap is posted to the main looper, and idling runs it before the visibility
        // checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.connectedIcon.isVisible());
        assertFalse(activity.noConnectedIcon.isVisible());
    }

    @Test
    public void cashierOpensAccountAndMarket() {
        CashierUserActivity activity = cashier();
        // getNextStartedActivity consumes each started intent, so the second check sees only the
        // market screen's intent.
        activity.navigationView.getHeaderView(0).findViewById(R.id.imgAccountProfile).performClick();
        assertEquals(AccountProfileActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.navigationView.getHeaderView(0).findViewById(R.id.btnMarket).performClick();
        assertEquals(ServiceMarketActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void logoutGoesBackToTheLogin() {
        CashierUserActivity activity = cashier();
        // Logout must both start the login screen and finish the cashier, so pressing back cannot
        // return to it.
        drawerItem(activity, R.id.menu_logout);
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void kitchenCardSizeCyclesFromAFreshStart() {
        // From a fresh start, one click sets the size to 2 and two more clicks bring it to 1, so
        // the cycle passes through one value between 2 and 1.
        KitchenUserActivity activity = loginAs("chef", RoleCode.KITCHEN.getDescription(), KitchenUserActivity.class);
        activity.findViewById(R.id.btnCardSize).performClick();
        assertEquals(2, AppData.kitchenOrderCardSize);
        activity.findViewById(R.id.btnCardSize).performClick();
        activity.findViewById(R.id.btnCardSize).performClick();
        assertEquals(1, AppData.kitchenOrderCardSize);
    }

    @Test
    public void kitchenShowsTheWaitersTwoTableOrdersAsCardsNamingTheirMealsAndOpensTheAccountProfile() {
        CashierUserActivity cashier = cashier();
        // The cashier confirms Begin of day, so the day is started before the waiter sends orders.
        drawerItem(cashier, R.id.menu_dayend);
        confirmLatestDialog();
        // Both tables are added to the same category. The single meal is the one the waiter adds
        // to each table.
        TableOrdersTestSupport.addTable(1, "Garden", "T1");
        TableOrdersTestSupport.addTable(1, "Garden", "T2");
        TableOrdersTestSupport.addMeal(101, "Soup", 12, "Food");
        WaiterUserActivity waiter = loginAs("ali", RoleCode.WAITER.getDescription(), WaiterUserActivity.class);
        java.util.Set<String> orders = new java.util.HashSet<>();
        for (String table : new String[]{"T1", "T2"}) {
            // Tapping a table on the shown table-orders fragment replaces it with a quick-order
            // fragment for that table, where the meal is added and the order is completed.
            TableOrdersTestSupport.tapTable(TableOrdersTestSupport.shown(waiter), table);
            QuickOrderFragment sale = TableOrdersTestSupport.shown(waiter);
            QuickOrderTestSupport.tapProduct(sale, "Soup");
            sale.getView().findViewById(R.id.btnCompleteOrder).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // The expected card text is built from the table's order id. For example, order id 7
            // gives "#7\n1.0 x Soup". A set is used because the order of the cards is not checked.
            orders.add("#" + TableOrdersTestSupport.table(table).getOrderId() + "\n1.0 x Soup");
        }

        KitchenUserActivity activity = loginAs("chef", RoleCode.KITCHEN.getDescription(), KitchenUserActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        // The kitchen pager's first child is a GridView, and each adapter item's toString is the
        // text shown on its card.
        android.widget.GridView cards = (android.widget.GridView) ((androidx.viewpager.widget.ViewPager) activity.findViewById(R.id.kitchen_view_pager)).getChildAt(0);
        assertEquals(orders, new java.util.HashSet<>(java.util.Arrays.asList(cards.getAdapter().getItem(0).toString(), cards.getAdapter().getItem(1).toString())));
        assertEquals(2, cards.getAdapter().getCount());

        // The kitchen header hides the market button but still opens the account profile.
        assertEquals(android.view.View.GONE, activity.navigationView.getHeaderView(0).findViewById(R.id.btnMarket).getVisibility());
        activity.navigationView.getHeaderView(0).findViewById(R.id.imgAccountProfile).performClick();
        assertEquals(AccountProfileActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theWaiterScreenStaysFullScreenWhenItsLayoutChanges() {
        // The flag is app-wide, so the finally block turns it off again even when the assertion
        // fails.
        AppData.isImmerseModeEnable = true;
        try {
            WaiterUserActivity activity = loginAs("ali", RoleCode.WAITER.getDescription(), WaiterUserActivity.class);
            android.view.View root = activity.findViewById(android.R.id.content).getRootView();
            // Clearing the flags and then dispatching a global layout checks that the screen's
            // layout listener sets the fullscreen flag again.
            root.setSystemUiVisibility(0);
            activity.findViewById(android.R.id.content).getViewTreeObserver().dispatchOnGlobalLayout();
            assertTrue((root.getSystemUiVisibility() & android.view.View.SYSTEM_UI_FLAG_FULLSCREEN) != 0);
        } finally {
            AppData.isImmerseModeEnable = false;
        }
    }

    @Test
    public void kitchenForgetsTheSavedPassword() {
        KitchenUserActivity activity = loginAs("chef", RoleCode.KITCHEN.getDescription(), KitchenUserActivity.class);
        drawerItem(activity, R.id.menu_forget_password);
        ShadowAlertDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();

        // Forgetting the password empties the stored password and writes "false" into the setting
        // whose key is the user's name.
        assertEquals("", activity.userService.getUserWithNameAndRole(RoleCode.KITCHEN.getDescription(), "chef").getPassword());
        assertEquals("false", activity.settingsService.getValue("chef"));
    }

    @Test
    public void serviceUserStartsTheDayWithAPassword() {
        ServiceUserActivity activity = loginAs("admin", RoleCode.ADMIN.getDescription(), ServiceUserActivity.class);
        drawerItem(activity, R.id.menu_dayend);
        // For the service user, day start first shows a user list. Clicking position 0 opens a
        // password dialog, and after that password is confirmed, one more confirmation dialog
        // follows.
        ListView users = ShadowAlertDialog.getLatestDialog().findViewById(R.id.lvUsers);
        users.performItemClick(null, 0, 0);
        AlertDialog password = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) password.findViewById(R.id.edtPassword)).setText("1234");
        password.findViewById(R.id.confirm_button).performClick();
        ShadowAlertDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(activity.getString(R.string.AutoBeginofDay), ShadowToast.getTextOfLatestToast());
        assertNotNull(activity.settingsService.getValue("startOfDay"));
        // After the day starts, the service screen starts itself again.
        assertEquals(ServiceUserActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void waiterStartsOnTableOrders() {
        WaiterUserActivity activity = loginAs("ali", RoleCode.WAITER.getDescription(), WaiterUserActivity.class);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof TableOrdersFragment);
    }

    @After
    public void clearLicenceFlags() {
        // The licence flags are static, so each test's changes are undone here before the next
        // test runs.
        AppData.isExpired = false;
        AppData.isUpgrade = false;
        AppData.isDebtor = false;
    }

    /** The user leaves the screen and comes back to it (the licence flags may have changed meanwhile). */
    private static void comeBack(Activity activity) {
        // The tests rely on resume reading the licence flags again and showing the payment-state
        // dialog.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity);
    }

    private static void confirmLatestDialog() {
        // Clicks the confirm button of the most recently shown dialog, whichever dialog that is.
        ShadowAlertDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
    }

    @Test
    public void expiredLicenceShowsTheCashierThePaymentStateDialogBackToTheLogin() {
        CashierUserActivity activity = cashier();
        AppData.isExpired = true;
        comeBack(activity);
        assertEquals(activity.getString(R.string.paymentStateExpired), latestDialogMessage());
        confirmLatestDialog();

        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Confirming must also dismiss the dialog, not only start the login screen.
        assertFalse(ShadowAlertDialog.getLatestDialog().isShowing());
    }

    @Test
    public void thePaymentStateDialogClosesByItselfOnTime() throws Exception {
        CashierUserActivity activity = cashier();
        AppData.isExpired = true;
        comeBack(activity);
        android.app.Dialog dialog = ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog's timer runs on real time, so the test sleeps for the constant's seconds plus
        // one second of margin before idling the looper to run the dismissal.
        Thread.sleep(CashierUserActivity.PAYMENT_STATE_DIALOG_SECONDS * 1000L + 1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void upgradedPackageSendsTheCashierToTheLoginAfterItsPayments() {
        CashierUserActivity activity = cashier();
        // One payment is stored before the upgrade flag is raised, so the screen has a payment
        // record to go with the upgraded state.
        activity.paymentService.insert(new FirebaseModelPayment("gold", new java.util.Date(), new java.util.Date(), "V1", 1, 10.0, 2, "", 0, 1));
        AppData.isUpgrade = true;
        comeBack(activity);
        assertEquals(activity.getString(R.string.paymentStateUpgraded), latestDialogMessage());
        confirmLatestDialog();

        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void debtShowsTheServiceUserItsDateAndTheWayToTheLogin() throws Exception {
        ServiceUserActivity activity = loginAs("admin", RoleCode.ADMIN.getDescription(), ServiceUserActivity.class);
        AppData.isDebtor = true;
        AppData.debtEndDate = new java.text.SimpleDateFormat("yyyy/MM/dd HH:mm:ss").parse("2026/02/01 00:00:00");
        comeBack(activity);
        // The debt date is parsed with time of day, but the message formats only the year, month
        // and day part.
        assertEquals(activity.getString(R.string.paymentStateDebt, "2026/02/01"), latestDialogMessage());
        confirmLatestDialog();

        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void expiredLicenceOffersTheWaiterTheSubscriptionHelpPage() {
        WaiterUserActivity activity = loginAs("ali", RoleCode.WAITER.getDescription(), WaiterUserActivity.class);
        AppData.isExpired = true;
        comeBack(activity);
        assertEquals(activity.getString(R.string.paymentStateExpiredWaiter), latestDialogMessage());
        confirmLatestDialog();

        // For a waiter, confirming the expired dialog opens a web page with ACTION_VIEW instead of
        // going back to the login screen.
        Intent help = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, help.getAction());
        assertTrue(help.getDataString().contains("how-to-purchase-a-waiter-app-subscription"));
    }

    @Test
    public void tablesChangedOnAnotherDeviceOfferTheTableOrders() {
        // Screens of earlier tests in this sandbox were never destroyed; only the ones below are open.
        CloudDataSyncRepository.syncObservers.clear();
        CashierUserActivity cashier = cashier();
        // The cashier is checked while it is the only sync observer. The service screen is opened
        // and told afterwards.
        tablesChangedOnAnotherDevice(cashier);
        // One snackbar shows at a time: the last screen told shows its own.
        tablesChangedOnAnotherDevice(loginAs("admin", RoleCode.ADMIN.getDescription(), ServiceUserActivity.class));
    }

    @Test
    public void aRefusedPhonePermissionOffersTheAppSettingsPage() {
        // Both screens request the phone permission with request code 125 as soon as they open,
        // and the test answers that request with a refusal.
        for (Activity screen : new Activity[]{cashier(), loginAs("garson", RoleCode.WAITER.getDescription(), WaiterUserActivity.class)}) {
            assertEquals(125, shadowOf(screen).getLastRequestedPermission().requestCode);
            // The system answers that the user refused.
            screen.onRequestPermissionsResult(125, new String[]{android.Manifest.permission.READ_PHONE_STATE},
                    new int[]{android.content.pm.PackageManager.PERMISSION_DENIED});
            assertEquals(screen.getString(R.string.phonePermissionNeeded), latestDialogMessage());
            ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.confirm_button).performClick();
            // The confirm button opens the system's app-details settings page for this app's
            // package.
            Intent settings = shadowOf(screen).getNextStartedActivity();
            assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
            assertEquals("package:com.reposwaiter", settings.getDataString());
        }
    }

    @Test
    public void theSignedInUsersMailChangedOnAnotherDeviceSignsTheCashierOutToTheLogin() {
        // Clearing the observers first means that only the cashier opened below reacts to the
        // notification.
        CloudDataSyncRepository.syncActivityObservers.clear();
        CashierUserActivity cashier = cashier();
        // A master mail is stored so the test can check that signing out clears it to an empty
        // string.
        AppData.mainApplication.component.getSettingsService().insertOrUpdate("mastermail", "boss@example.com");

        // The event name selects the mail-changed handling. The dialog is shown by posted work,
        // hence the idle before reading it.
        CloudDataSyncRepository.notifySyncActivityObservers("CurrentUserSyncUpdateMailChanged");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(cashier.getString(R.string.userChangedFromCloud), latestDialogMessage());
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.confirm_button).performClick();
        assertEquals("", AppData.mainApplication.component.getSettingsService().getValue("mastermail"));
        assertEquals(LoginActivity.class.getName(), shadowOf(cashier).getNextStartedActivity().getComponent().getClassName());
    }

    /** The cloud sync has written another device's change of the tables: the snackbar's action opens table orders. */
    private static void tablesChangedOnAnotherDevice(com.fenmeria.activity.IdleStateCheckFragmentAppCompactActivity activity) {
        // Notifies the sync observers that the MEAL_TABLE table changed. The screen shows a
        // snackbar whose action swaps the frame container to TableOrdersFragment.
        CloudDataSyncRepository.notifySyncObservers(1L, "MEAL_TABLE");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.tablesChangedFromCloud),
                ((TextView) activity.findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString());
        activity.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof TableOrdersFragment);
    }
}
