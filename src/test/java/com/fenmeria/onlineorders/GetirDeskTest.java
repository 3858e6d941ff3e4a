/*
 * Drives the Getir order desk end to end under Robolectric against a local stub platform server.
 * setUp points the app's GETIR_BASE_URL setting at the stub and blanks the stored platform keys,
 * so each test reaches the desk logged out. openDesk then goes from the cashier's drawer through
 * the login screen until the one seeded order is listed. platformOrder seeds the stub with one
 * order in a chosen state code, and confirm presses a desk button, approves its dialog and waits
 * until both the stub and the local store hold the expected code.
 */
package com.fenmeria.onlineorders;

import static com.fenmeria.onlineorders.OnlineOrdersTestSupport.app;
import static com.fenmeria.onlineorders.OnlineOrdersTestSupport.await;
import static com.fenmeria.onlineorders.OnlineOrdersTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.fenmeria.activity.CashierUserActivity;
import com.fenmeria.getir.activity.CashRegisterGetir;
import com.fenmeria.getir.util.LoginGetir;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.fenmeria.model.User_Auth;
import com.fenmeria.stubserver.GetirStubServer;
import com.reposwaiter.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.ServerSocket;

@RunWith(RobolectricTestRunner.class)
public class GetirDeskTest {
    private GetirStubServer platform;

    @Before
    public void setUp() throws Exception {
        // The stub is built with the same two keys that openDesk later types into the login
        // screen.
        platform = new GetirStubServer("app-key", "rest-key");
        app().getSettingsService().insertOrUpdate("GETIR_BASE_URL", platform.url());
        // A new process: no platform keys yet.
        AppData.GetirRestaurantSecretKey = "";
        AppData.getirFoodKey = "";
        AppData.getirFoodSecret = "";
    }

    @After
    public void tearDown() {
        // The cash printer settings are cleared here because the printing test works with a cash
        // printer and they are static.
        platform.stop();
        AppData.printerTypeCash = "";
        AppData.EthPrinterIpAddressCash = null;
    }

    /**
     * Seeds one order: "g1" is the id the stub is queried by (status, cancel), while "C-17" is the
     * number the desk shows and the local Getir service looks the order up by; the state code is
     * spliced in as a bare JSON number.
     */
    private void platformOrder(int status) {
        platform.addOrder("{\"id\":\"g1\",\"confirmationId\":\"C-17\",\"status\":" + status + ",\"deliveryType\":1,"
                + "\"totalPrice\":120.5,\"client\":{\"name\":\"Ali\"},\"products\":[]}");
    }

    /** The desk opened from the cashier's drawer; its login screen opens, the keys are typed, and the open orders come. */
    private CashRegisterGetir openDesk(CashierUserActivity cashier) throws InterruptedException {
        cashier.navigationView.getMenu().performIdentifierAction(R.id.menu_getirorders, 0);
        idle();
        // The fragment is taken before the login completes; the list awaited further down belongs
        // to this same instance.
        CashRegisterGetir desk = (CashRegisterGetir) cashier.getSupportFragmentManager().findFragmentById(R.id.frame_container);
        // With no keys stored, the desk starts the login activity; Robolectric only records that
        // start, so the screen is built by hand from the recorded intent.
        Intent login = shadowOf(cashier).getNextStartedActivity();
        assertEquals(LoginGetir.class.getName(), login.getComponent().getClassName());
        LoginGetir loginScreen = Robolectric.buildActivity(LoginGetir.class, login).setup().get();
        ((TextView) loginScreen.findViewById(R.id.edtAppKey)).setText("app-key");
        ((TextView) loginScreen.findViewById(R.id.edtRestaurantKey)).setText("rest-key");
        loginScreen.findViewById(R.id.btnLogin).performClick();
        // Login and the order fetch are asynchronous: first wait for the login screen to finish,
        // then poll until the single seeded order is in the open-orders list.
        await(loginScreen::isFinishing);
        await(() -> OnlineOrdersTestSupport.list(desk.requireView(), 0).getAdapter().getCount() == 1);
        return desk;
    }

    /**
     * Always taps the first row of the open-orders tab, which holds the only seeded order.
     */
    private static void pickOrder(CashRegisterGetir desk) {
        ListView open = OnlineOrdersTestSupport.list(desk.requireView(), 0);
        open.getAdapter().getView(0, null, open).performClick();
    }

    /**
     * Every step reopens the order, presses the button and confirms its dialog, then waits on the
     * local record before checking the stub. An await that never sees the expected code is the
     * first thing to fail.
     */
    private void confirm(int button, CashRegisterGetir desk, int expectedStatus) throws InterruptedException {
        pickOrder(desk);
        desk.requireView().findViewById(button).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).findViewById(R.id.confirm_button).performClick();
        await(() -> app().getGetirService().getOrder("C-17").status == expectedStatus);
        assertEquals(expectedStatus, platform.status("g1"));
        assertEquals(expectedStatus, app().getGetirService().getOrder("C-17").status);
    }

    @Test
    public void aPlatformOrderIsFetchedAcceptedAndDelivered() throws Exception {
        // Traced through the calls below: accept moves 400 to 500, the send button moves 500 to
        // 550 and, pressed again, 550 to 600, and complete ends at 900.
        platformOrder(400);
        CashRegisterGetir desk = openDesk(OnlineOrdersTestSupport.cashier());
        // The value typed as the restaurant key is kept as the food secret.
        assertEquals("rest-key", AppData.getirFoodSecret);
        ListView open = OnlineOrdersTestSupport.list(desk.requireView(), 0);
        assertEquals("C-17", ((TextView) open.getAdapter().getView(0, null, open).findViewById(R.id.txtOrderNo)).getText().toString());

        confirm(R.id.btnAcceptOrder, desk, 500);
        confirm(R.id.btnSendOrder, desk, 550);
        confirm(R.id.btnSendOrder, desk, 600);
        confirm(R.id.btnCompleteOrder, desk, 900);
    }

    /** Opened again after another section, the desk lists the orders without a new login, and a tap shows the order on it. */
    @Test
    public void theDeskOpensAgainAfterAnotherSection() throws Exception {
        platformOrder(400);
        CashierUserActivity cashier = OnlineOrdersTestSupport.cashier();
        openDesk(cashier);
        // Leaving for the online orders section and returning: no second login intent is read, so
        // the keys from the first login must still be held.
        cashier.navigationView.getMenu().performIdentifierAction(R.id.menu_onlineorders, 0);
        idle();
        cashier.navigationView.getMenu().performIdentifierAction(R.id.menu_getirorders, 0);
        idle();
        CashRegisterGetir desk = (CashRegisterGetir) cashier.getSupportFragmentManager().findFragmentById(R.id.frame_container);
        await(() -> OnlineOrdersTestSupport.list(desk.requireView(), 0).getAdapter().getCount() == 1);
        pickOrder(desk);
        assertEquals("C-17", desk.txtOrderNo.getText().toString());
    }

    @Test
    public void aScheduledOrderIsPreAccepted() throws Exception {
        // An order seeded at 325 is taken by the same accept button to 350 rather than 500.
        platformOrder(325);
        CashRegisterGetir desk = openDesk(OnlineOrdersTestSupport.cashier());
        confirm(R.id.btnAcceptOrder, desk, 350);
    }

    @Test
    public void anOrderIsCancelledWithAReasonThePlatformOffers() throws Exception {
        platformOrder(500);
        // An option of kind "REASON" is chosen straight from the list, and only its id "r7" is
        // sent as cancelReasonId.
        platform.addCancelOption("r7", "Out of stock", "REASON");
        CashRegisterGetir desk = openDesk(OnlineOrdersTestSupport.cashier());
        pickOrder(desk);
        desk.btnCancelOrder.performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).findViewById(R.id.confirm_button).performClick();
        // The reason list arrives after a platform call, so poll until the latest dialog is a list
        // dialog.
        await(() -> ShadowAlertDialog.getLatestAlertDialog().getListView() != null);
        AlertDialog reasons = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Out of stock", reasons.getListView().getAdapter().getItem(0));
        shadowOf(reasons).clickOnItem(0);
        await(() -> app().getGetirService().getOrder("C-17").status == 1600);

        assertEquals(1600, platform.status("g1"));
        assertEquals("r7", platform.cancel("g1").getAsJsonObject().get("cancelReasonId").getAsString());
        assertEquals(1600, app().getGetirService().getOrder("C-17").status);
    }

    @Test
    public void anOrderIsCancelledWithFreeText() throws Exception {
        platformOrder(500);
        // An option of kind "EXPLANATION" opens a second dialog with a text field, and the typed
        // text is sent as cancelNote.
        platform.addCancelOption("r9", "Other", "EXPLANATION");
        CashRegisterGetir desk = openDesk(OnlineOrdersTestSupport.cashier());
        pickOrder(desk);
        desk.btnCancelOrder.performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).findViewById(R.id.confirm_button).performClick();
        await(() -> ShadowAlertDialog.getLatestAlertDialog().getListView() != null);
        // Choosing the option replaces the list dialog, so the note dialog is read as the latest
        // one afterwards.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        AlertDialog note = ShadowAlertDialog.getLatestAlertDialog();
        ((TextView) note.findViewById(R.id.txtreason)).setText("Kitchen closed");
        note.findViewById(R.id.confirm_button).performClick();
        await(() -> app().getGetirService().getOrder("C-17").status == 1600);

        assertEquals(1600, platform.status("g1"));
        assertEquals("Kitchen closed", platform.cancel("g1").getAsJsonObject().get("cancelNote").getAsString());
        assertEquals(1600, app().getGetirService().getOrder("C-17").status);
    }

    @Test
    public void theShownOrderIsPrintedOnTheCashPrinter() throws Exception {
        platformOrder(500);
        // The socket stands for the cash printer and is closed by try-with-resources even when an
        // assertion fails.
        try (ServerSocket printer = com.fenmeria.quickorder.QuickOrderTestSupport.cashPrinter()) {
            CashierUserActivity cashier = OnlineOrdersTestSupport.cashier();
            // The current user is given the manual print authorization in the local database
            // before the desk opens; the print button is then expected to be enabled.
            app().getUserService().insertAuth(new User_Auth(0, AppData.user.getId(), Constants.UserAuthorizations.MANUAL_PRINT.getCode(), 1),
                    Constants.DataOperationAction.LOCALDB.getAction());
            CashRegisterGetir desk = openDesk(cashier);
            pickOrder(desk);
            assertTrue(desk.btnPrint.isEnabled());
            desk.btnPrint.performClick();

            // What the printer socket received must contain the order number shown on the desk.
            assertTrue(com.fenmeria.quickorder.QuickOrderTestSupport.printed(printer).contains("C-17"));
        }
    }
}
