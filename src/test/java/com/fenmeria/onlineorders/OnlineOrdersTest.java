/*
 * Exercises the cashier's online orders section for web store orders under Robolectric: accepting,
 * sending with a courier, sorting, notifying the customer, the store links, editing, paying and
 * rejecting. Orders are seeded through OnlineOrdersTestSupport.webOrder, open shows the section in
 * the cashier's frame, and the row helpers find rows by adapter item id, which is the order id.
 * Tab 0 is the in-progress list and tab 1 the all-orders list. Static AppData values such as the
 * SMS option and sort type are set before the action they steer, so tearDown resets the SMS
 * option.
 */
package com.fenmeria.onlineorders;

import static com.fenmeria.onlineorders.OnlineOrdersTestSupport.app;
import static com.fenmeria.onlineorders.OnlineOrdersTestSupport.idle;
import static com.fenmeria.onlineorders.OnlineOrdersTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.fenmeria.activity.CashierUserActivity;
import com.fenmeria.activity.onlineorders.OnlineOrdersFragment;
import com.fenmeria.activity.quickorder.QuickOrderFragment;
import com.fenmeria.cloud.AccountProfileActivity;
import com.fenmeria.cloud.CloudAccountTest;
import com.fenmeria.cloud.LoginRemoteUser;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.fenmeria.model.Order;
import com.fenmeria.model.OrderBuilder;
import com.fenmeria.quickorder.QuickOrderTestSupport;
import com.fenmeria.stubserver.SmsGatewayStubServer;
import com.fenmeria.tableorders.TableOrdersTestSupport;
import com.reposwaiter.R;

import org.junit.After;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OnlineOrdersTest {
    /**
     * The state every seeded web order starts in.
     */
    private static final int RECEIVED = Constants.OrderState.ORDER_RECIEVED.getCode();

    @After
    public void tearDown() {
        // selectedSmsOption is static and outlives a test, so it is put back to 0 for the next
        // one.
        AppData.selectedSmsOption = 0;
    }

    /** Picks the order's row in the in-progress tab and accepts it. */
    private static void accept(OnlineOrdersFragment section, long id) {
        // Runs the main looper after the click so the work it posts is done before the caller
        // checks anything.
        pick(section, id);
        section.requireView().findViewById(R.id.btnAccept).performClick();
        idle();
    }

    /**
     * Scans every row and taps each one whose item id equals the order id; with no match nothing
     * is tapped and nothing fails here.
     */
    private static void pick(OnlineOrdersFragment section, long id) {
        ListView inProgress = OnlineOrdersTestSupport.list(section.requireView(), 0);
        for (int i = 0; i < inProgress.getAdapter().getCount(); i++) {
            if (inProgress.getAdapter().getItemId(i) == id) {
                inProgress.getAdapter().getView(i, null, inProgress).performClick();
            }
        }
    }

    @Test
    public void anOrderSentWithTheCourierPickedIsOnDeliveryWithThatCourier() {
        // Exactly one courier exists, so clicking item 0 of the Send dialog picks this one.
        com.fenmeria.login.LoginTestSupport.addUser("Can", "1", Constants.RoleCode.COURIER.getDescription());
        long id = OnlineOrdersTestSupport.webOrder(20, RECEIVED, "5301112233");
        OnlineOrdersFragment section = open(OnlineOrdersTestSupport.cashier());
        accept(section, id);
        // After accepting, the row is picked again before Send is pressed.
        pick(section, id);
        section.requireView().findViewById(R.id.btnSend).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        idle();

        assertEquals(Constants.OrderState.ONDELIVERY.getCode(), app().getOrderService().getOrder(id).getOrderState());
        long courier = app().getUserService().getUserList(Constants.RoleCode.COURIER.getDescription()).get(0).getId();
        // The courier-order record must point at the courier's latest user history entry.
        assertEquals(app().getUserService().getMaxUserHistroyId(courier), app().getOrderService().getCourierOrderWithOrder(id).getUserHistoryId());
    }

    /** Presses a key of the sort dialog; the order numbers of the all-orders tab as listed. */
    private static List<Long> sortBy(OnlineOrdersFragment section, int key) {
        section.requireView().findViewById(R.id.btnSort).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).findViewById(key).performClick();
        idle();
        ListView all = OnlineOrdersTestSupport.list(section.requireView(), 1);
        List<Long> ids = new ArrayList<>();
        for (int i = 0; i < all.getAdapter().getCount(); i++) {
            ids.add(Long.parseLong(((TextView) all.getAdapter().getView(i, null, all).findViewById(R.id.txtOrderNo)).getText().toString()));
        }
        return ids;
    }

    /** Each key sorts ascending when it is newly chosen (state and time the other way round, as the pages sort), and pressing it again flips it. */
    @Test
    public void theFourSortKeysOrderTheOrders() throws Exception {
        long a = OnlineOrdersTestSupport.webOrder(10, RECEIVED, "5301112233");
        // The sleeps give the three orders distinct creation times in the order a, b, c; their
        // amounts are 10, 30 and 20.
        Thread.sleep(5);
        long b = OnlineOrdersTestSupport.webOrder(30, Constants.OrderState.PREPARING.getCode(), "5301112233");
        Thread.sleep(5);
        long c = OnlineOrdersTestSupport.webOrder(20, Constants.OrderState.ACCEPTED.getCode(), "5301112233");
        // Time is the starting key, and each press below switches key or, for the same key, flips
        // direction.
        AppData.sortingType = Constants.SortingType.TIME_INC.getCode();
        OnlineOrdersFragment section = open(OnlineOrdersTestSupport.cashier());

        // Worked through: amount ascending is a (10), c (20), b (30); order number ascending
        // follows creation, a, b, c; time chosen anew lists newest first, c, b, a, and a second
        // press flips it to a, b, c.
        assertEquals(List.of(b, c, a), sortBy(section, R.id.btnSortState));
        assertEquals(List.of(a, c, b), sortBy(section, R.id.btnSortAmount));
        assertEquals(List.of(a, b, c), sortBy(section, R.id.btnSortOrderNo));
        assertEquals(List.of(c, b, a), sortBy(section, R.id.btnSortTime));
        assertEquals(List.of(a, b, c), sortBy(section, R.id.btnSortTime));
    }

    @Test
    public void anAcceptedOrderSendsTheTrackingLinkThroughTheSmsGateway() throws Exception {
        // The gateway stub is stopped in finally, so a failed assertion does not leave it running.
        SmsGatewayStubServer gateway = com.fenmeria.quickorder.QuickOrderTestSupport.smsGateway();
        try {
            app().getSettingsService().insertOrUpdate("ONLINE_RESTAURANT_DOMAIN", "www.shop.example");
            AppData.selectedSmsOption = Constants.SMSOption.NETGSM.getCode();
            long id = OnlineOrdersTestSupport.webOrder(20, RECEIVED, "5301112233");
            accept(open(OnlineOrdersTestSupport.cashier()), id);

            // The SMS is sent in the background, so poll until the gateway has a message; each
            // entry is read as number then text.
            await(() -> !gateway.messages().isEmpty());
            assertEquals("5301112233", gateway.messages().get(0)[0]);
            assertTrue(gateway.messages().get(0)[1].contains("https://shop.example/order/" + id));
            // Accepting moves a received web order to preparing.
            assertEquals(Constants.OrderState.PREPARING.getCode(), app().getOrderService().getOrder(id).getOrderState());
        } finally {
            gateway.stop();
        }
    }

    @Test
    public void anAcceptedOrderOpensWhatsAppOrTheSmsAppWithTheTrackingLink() {
        app().getSettingsService().insertOrUpdate("ONLINE_RESTAURANT_DOMAIN", "www.shop.example");
        long first = OnlineOrdersTestSupport.webOrder(20, RECEIVED, "5301112233");
        long second = OnlineOrdersTestSupport.webOrder(25, RECEIVED, "5301112244");
        CashierUserActivity cashier = OnlineOrdersTestSupport.cashier();
        OnlineOrdersFragment section = open(cashier);

        // The option is changed between the two accepts on one section, and each accept records
        // one started activity, read in turn.
        AppData.selectedSmsOption = Constants.SMSOption.WHATSAPP.getCode();
        accept(section, first);
        Intent whatsApp = shadowOf(cashier).getNextStartedActivity();
        assertEquals("api.whatsapp.com", whatsApp.getData().getHost());
        // Only the end of the number is checked, so any prefix in front of it is accepted.
        assertTrue(whatsApp.getData().getQueryParameter("phone").endsWith("5301112233"));
        assertTrue(whatsApp.getData().getQueryParameter("text").contains("https://shop.example/order/" + first));

        AppData.selectedSmsOption = Constants.SMSOption.DEVICE.getCode();
        accept(section, second);
        Intent sms = shadowOf(cashier).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sms.getAction());
        assertTrue(sms.getStringExtra("address").endsWith("5301112244"));
        assertTrue(sms.getStringExtra("sms_body").contains("https://shop.example/order/" + second));
    }

    /** Without a store domain the store does not open and the user is told to set one. */
    @Test
    public void theStoreHelpAndTheStoreOpenInTheBrowser() {
        CashierUserActivity cashier = OnlineOrdersTestSupport.cashier();
        OnlineOrdersFragment section = open(cashier);
        // With no domain set yet, the visit link only shows the toast; the domain is then set
        // without reopening the section, so the later click reads the setting anew.
        section.requireView().findViewById(R.id.llvisit).performClick();
        assertEquals(section.getString(R.string.onlineMarketdomainalert), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        app().getSettingsService().insertOrUpdate("ONLINE_RESTAURANT_DOMAIN", "www.shop.example");

        section.requireView().findViewById(R.id.lltutorial).performClick();
        Intent help = shadowOf(cashier).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, help.getAction());
        assertTrue(help.getData().getPath().contains("online-store-guide"));
        section.requireView().findViewById(R.id.llvisit).performClick();
        assertEquals("http://shop.example", shadowOf(cashier).getNextStartedActivity().getData().toString());
    }

    /** The device's Google sign-in (account profile, Connect) gives the account, once a master accepts it, that the shared store link names. */
    @Test
    public void theStoreLinkIsSharedOnWhatsAppAfterASignIn() throws Exception {
        app().getSettingsService().insertOrUpdate("ONLINE_RESTAURANT_DOMAIN", "www.shop.example");
        // A master first gives this account the waiter role; Connect on the profile starts the
        // sign-in screen, whose Sign in starts the Google picker, and its result is fed back with
        // that account.
        CloudAccountTest.masterGivesTheWaiterRole("owner@shop.example");
        AccountProfileActivity profile = Robolectric.buildActivity(AccountProfileActivity.class).setup().get();
        profile.findViewById(R.id.btnConnect).performClick();
        LoginRemoteUser signIn = Robolectric.buildActivity(LoginRemoteUser.class, shadowOf(profile).getNextStartedActivity()).setup().get();
        signIn.findViewById(R.id.btnSignIn).performClick();
        shadowOf(signIn).receiveResult(shadowOf(signIn).getNextStartedActivity(), Activity.RESULT_OK, CloudAccountTest.googleAccount("owner@shop.example"));
        idle();
        CashierUserActivity cashier = OnlineOrdersTestSupport.cashier();
        OnlineOrdersFragment section = open(cashier);

        section.requireView().findViewById(R.id.llshare).performClick();
        idle();
        Intent share = shadowOf(cashier).getNextStartedActivity();
        // The share goes to the WhatsApp package, and its text must name both the store address
        // and the signed-in account.
        assertEquals("com.whatsapp", share.getPackage());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("https://shop.example"));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("owner@shop.example"));
    }

    private OnlineOrdersFragment open(CashierUserActivity cashier) {
        // Shows the section through the drawer's displayView and returns whatever fragment then
        // fills frame_container.
        cashier.displayView(17);
        idle();
        return (OnlineOrdersFragment) cashier.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    /** Counter sales and table orders are no web orders: neither tab lists them. */
    @Test
    public void theTabsListWebOrdersOnly() {
        long web = OnlineOrdersTestSupport.webOrder(20, RECEIVED, "5301112233");
        // Each pair is {order type, state}: a completed counter sale and a received table order.
        int[][] others = {{Constants.OrderType.REST_ORDER.getCode(), Constants.OrderState.ORDER_COMPLETED.getCode()},
                {Constants.OrderType.TABLE_ORDER.getCode(), RECEIVED}};
        for (int[] other : others) {
            app().getOrderService().insert(Constants.DataOperationAction.LOCALDB.getAction(), new OrderBuilder().id(-1L).created(new Date())
                    .orderState(other[1]).totalAmount(8).orderType(other[0]).tableHistoryId(-1L).action(Constants.Action.INSERT).build());
        }
        OnlineOrdersFragment section = open(OnlineOrdersTestSupport.cashier());
        // Both tabs must hold exactly the one web order.
        for (int tab = 0; tab < 2; tab++) {
            ListView list = OnlineOrdersTestSupport.list(section.requireView(), tab);
            assertEquals(1, list.getAdapter().getCount());
            assertEquals(web, list.getAdapter().getItemId(0));
        }
    }

    /** The panel's Update opens the order in the sale screen; a product added there joins it, and the online orders come back with it still open. */
    @Test
    public void anOnlineOrderIsEditedInTheSaleScreen() {
        long id = OnlineOrdersTestSupport.webOrder(20, RECEIVED, "5301112233");
        TableOrdersTestSupport.addMeal(101, "Soup", 12, "Food");
        CashierUserActivity cashier = OnlineOrdersTestSupport.cashier();
        // The business day is started before the sale screen is used.
        com.fenmeria.activity.DayOperations.startOrEnd(app().getSettingsService(), true);
        OnlineOrdersFragment section = open(cashier);
        ListView inProgress = OnlineOrdersTestSupport.list(section.requireView(), 0);
        inProgress.getAdapter().getView(0, null, inProgress).performClick();
        section.requireView().findViewById(R.id.btnUpdateOrder).performClick();
        idle();
        QuickOrderFragment sale = TableOrdersTestSupport.shown(cashier);
        QuickOrderTestSupport.tapProduct(sale, "Soup");
        sale.requireView().findViewById(R.id.btnCompleteOrder).performClick();
        idle();

        Order stored = app().getOrderService().getOrder(id);
        // Editing leaves the order in the received state.
        assertEquals(RECEIVED, stored.getOrderState());
        // The total becomes 1200, that is Soup's 12 in hundredths, so the seeded 20 is not kept;
        // the order then holds Soup as its only item.
        assertEquals(1200, stored.getTotalAmount(), 0.001);
        assertEquals(1, app().getOrderService().getOrderItemListByOrderId(id).size());
        OnlineOrdersFragment back = TableOrdersTestSupport.shown(cashier);
        // After completion the cashier is back on the online orders section, with the edited order
        // still first in tab 0.
        assertEquals(id, OnlineOrdersTestSupport.list(back.requireView(), 0).getAdapter().getItemId(0));
    }

    /** Each payment is stored in whole hundredths (17.40 is 1740, not 1739.9999999999998). */
    @Test
    public void aWebStoreOrderIsListedAndPaidInCashAndCard() {
        // The order totals 47.4, paid exactly by 30 in cash and 17.40 by card.
        long id = OnlineOrdersTestSupport.webOrder(47.4, Constants.OrderState.ORDER_RECIEVED.getCode(), "5301112233");
        CashierUserActivity cashier = OnlineOrdersTestSupport.cashier();
        OnlineOrdersFragment section = open(cashier);

        ListView inProgress = OnlineOrdersTestSupport.list(section.requireView(), 0);
        assertEquals(1, inProgress.getAdapter().getCount());
        inProgress.getAdapter().getView(0, null, inProgress).performClick();
        section.requireView().findViewById(R.id.btnPay).performClick();
        // The amount fields are static fields of the fragment class, set without a fragment
        // reference.
        OnlineOrdersFragment.tvCashPaymentAmount.setText("30");
        OnlineOrdersFragment.tvCreditPaymentAmount.setText("17");
        // The decimal field holds the digits after the point: "40" makes 17.40.
        OnlineOrdersFragment.tvCreditPaymentAmountDecimal.setText("40");
        section.btnCashPayment.performClick();
        idle();

        Order stored = app().getOrderService().getOrder(id);
        assertEquals(Constants.OrderState.ORDER_COMPLETED.getCode(), stored.getOrderState());
        List<Order.Payment> payments = app().getOrderService().getOrderPaymentList(id);
        assertEquals(2, payments.size());
        for (Order.Payment payment : payments) {
            // The card payment must be 1740 and the cash one 3000.
            assertEquals(payment.getPaymentType().equals(Constants.PaymentTypeCode.CREDIT_CARD.getCode()) ? 1740 : 3000, payment.getAmount(), 0.0);
        }
    }

    @Test
    public void aWebStoreOrderIsRejectedWithAReason() {
        long id = OnlineOrdersTestSupport.webOrder(20, Constants.OrderState.ORDER_RECIEVED.getCode(), "5301112233");
        OnlineOrdersFragment section = open(OnlineOrdersTestSupport.cashier());
        ListView inProgress = OnlineOrdersTestSupport.list(section.requireView(), 0);
        inProgress.getAdapter().getView(0, null, inProgress).performClick();

        section.requireView().findViewById(R.id.btnReject).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).findViewById(R.id.confirm_button).performClick();
        // Item 2 is the third reason, whose text is expected as the stored note.
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(2);
        idle();

        Order stored = app().getOrderService().getOrder(id);
        // A rejected order is stored as completed with the reason as its note, and leaves the
        // in-progress tab.
        assertEquals(Constants.OrderState.ORDER_COMPLETED.getCode(), stored.getOrderState());
        assertEquals(section.getString(R.string.YSRejectReason3), stored.getOrderNote());
        assertEquals(0, OnlineOrdersTestSupport.list(section.requireView(), 0).getAdapter().getCount());
    }

    /** Remaining, change and paid total follow each keystroke; an order with something left to pay is not saved. */
    @Test
    public void paymentArithmetic() {
        // The order totals 45.5.
        long id = OnlineOrdersTestSupport.webOrder(45.5, Constants.OrderState.ORDER_RECIEVED.getCode(), "5301112233");
        OnlineOrdersFragment section = open(OnlineOrdersTestSupport.cashier());
        ListView inProgress = OnlineOrdersTestSupport.list(section.requireView(), 0);
        inProgress.getAdapter().getView(0, null, inProgress).performClick();
        section.requireView().findViewById(R.id.btnPay).performClick();

        OnlineOrdersFragment.tvCashPaymentAmount.setText("20");
        OnlineOrdersFragment.tvTicketPaymentAmount.setText("10");
        // Read as digits after the point, "5" makes the ticket payment 10.5, so the paid total is
        // 20 + 10.5 = 30.5 and 45.5 - 30.5 = 15 remains.
        OnlineOrdersFragment.tvTicketPaymentAmountDecimal.setText("5");
        assertEquals(15.0, amount(section.tvRemainPayment), 0.001);
        // While something remains to pay, the change label shows "-".
        assertEquals("-", section.tvChangePayment.getText().toString());
        assertEquals(30.5, amount(section.tvTotalPayment), 0.001);
        section.btnCashPayment.performClick();
        // With 15 still to pay, the cash payment button leaves the order received.
        assertEquals(Constants.OrderState.ORDER_RECIEVED.getCode(), app().getOrderService().getOrder(id).getOrderState());

        // Adding 20 by card pays 50.5: nothing remains and the change is 50.5 - 45.5 = 5.
        OnlineOrdersFragment.tvCreditPaymentAmount.setText("20");
        assertEquals("-", section.tvRemainPayment.getText().toString());
        assertEquals(5.0, amount(section.tvChangePayment), 0.001);
    }

    /** The number of an amount label (the currency symbol stands beside it). */
    private static double amount(TextView label) {
        // Strips AppData.symbollocale and surrounding spaces, then parses the rest as a double.
        return Double.parseDouble(label.getText().toString().replace(com.fenmeria.model.AppData.symbollocale, "").trim());
    }
}
