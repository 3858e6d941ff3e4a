/*
 * Robolectric tests that drive the cashier's quick-order sale screen through its real views and
 * dialogs, then check the result in the app's services and in the static AppData fields. Each test
 * seeds meals, customers, taxes or raw database rows, starts the cashier, taps products into the
 * cart, fills payment fields and confirms the newest dialog. The cart lives in
 * AppData.ORDER_CART_ITEM_LIST, and its running sum is in AppData.price. Screen amounts are
 * currency units, while stored totals and payments are in hundredths (35.0 is stored as 3500) and
 * quantities in thousandths (2 units are 2000). Because the cart, search, stack and SMS choice are
 * static, tearDown resets them after every test.
 */
package com.fenmeria.quickorder;

import static com.fenmeria.quickorder.QuickOrderTestSupport.addMeal;
import static com.fenmeria.quickorder.QuickOrderTestSupport.app;
import static com.fenmeria.quickorder.QuickOrderTestSupport.pressInLatestDialog;
import static com.fenmeria.quickorder.QuickOrderTestSupport.quickOrder;
import static com.fenmeria.quickorder.QuickOrderTestSupport.startCashier;
import static com.fenmeria.quickorder.QuickOrderTestSupport.tapProduct;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.Button;

import com.fenmeria.activity.quickorder.OrderProductsContentFragment;
import com.fenmeria.model.Customer;
import com.fenmeria.model.Payment_Type;
import com.fenmeria.model.PocketOrder;
import com.fenmeria.tableorders.TableOrdersTestSupport;

import org.robolectric.shadows.ShadowDialog;
import java.util.HashSet;
import java.util.Arrays;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenmeria.activity.CashierUserActivity;
import com.fenmeria.activity.quickorder.QuickOrderFragment;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.fenmeria.model.Order;
import com.fenmeria.model.SaleTax;
import com.reposwaiter.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

/** The cashier's sale screen, from the quick-order section. */
@RunWith(RobolectricTestRunner.class)
public class QuickOrderTest {

    /** The next test is a new process: no cart or search is left over for the other screens' tests. */
    @org.junit.After
    public void tearDown() {
        // AppData holds these lists statically. Without the clears, a cart, search result or
        // parked order from one test would add to the next test's counts and totals, and size-0
        // assertions would fail.
        AppData.ORDER_CART_ITEM_LIST.clear();
        AppData.searchedOrderProductList.clear();
        AppData.orderStack.clear();
        // The WhatsApp and SMS-gateway tests set these options. Resetting them to 0 keeps a later
        // test's paid order from taking that messaging path.
        AppData.selectedSmsOption = 0;
        AppData.pocketOrdersmsselection = 0;
    }

    /**
     * Parking moves the whole cart onto AppData.orderStack without storing an order. Recalling it
     * puts both lines back.
     */
    @Test
    public void aParkedOrderLeavesTheCartAndIsRecalledFromTheStackIntoIt() {
        addMeal(151, "Juice", 8, "Drinks", null);
        addMeal(152, "Water", 3, "Drinks", null);
        CashierUserActivity activity = startCashier(8);
        QuickOrderFragment screen = quickOrder(activity);
        tapProduct(screen, "Juice");
        tapProduct(screen, "Water");

        // After parking, the cart is empty, and the stack button shows the count "1" and becomes
        // visible. The order service still lists no orders, because a parked cart is not an order.
        activity.findViewById(R.id.btnParkOrder).performClick();
        Button stack = activity.findViewById(R.id.btnOrderStack);
        assertEquals(0, AppData.ORDER_CART_ITEM_LIST.size());
        assertEquals("1", stack.getText().toString());
        assertEquals(android.view.View.VISIBLE, stack.getVisibility());
        assertTrue(app().getOrderService().getOrderList().isEmpty());

        // The stack button opens a list of parked carts. Item 0 is the only one, and clicking it
        // recalls it.
        stack.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
        // Runs the main looper's posted work so that the recall is done before the asserts. The
        // refilled cart sums Juice 8 + Water 3 = 11.0, and the stack button hides again once the
        // stack is empty.
        QuickOrderTestSupport.idle();
        assertEquals(2, AppData.ORDER_CART_ITEM_LIST.size());
        assertEquals(11.0, AppData.price, 0.001);
        assertTrue(AppData.orderStack.isEmpty());
        assertEquals(android.view.View.GONE, stack.getVisibility());
    }

    @Test
    public void twoProductsPaidInCashBecomeACompletedOrderAndTheStockGoesDown() {
        // The last argument of addMeal is the starting stock, 5 for both meals. After Tea is sold
        // twice and Coffee once, the stock reads 3 and 4.
        addMeal(101, "Tea", 10, "Drinks", 5);
        addMeal(102, "Coffee", 15, "Drinks", 5);
        CashierUserActivity activity = startCashier(8);
        QuickOrderFragment screen = quickOrder(activity);

        // Tapping Tea a second time merges into its existing line, so the cart has 2 lines. The
        // price is 10 + 15 + 10 = 35.0.
        tapProduct(screen, "Tea");
        tapProduct(screen, "Coffee");
        tapProduct(screen, "Tea");
        assertEquals(2, AppData.ORDER_CART_ITEM_LIST.size());
        assertEquals(35.0, AppData.price, 0.001);
        // 40 in cash is more than the 35 due. The stored payment is still 3500, the order's
        // amount, not the 4000 handed over.
        screen.tvCashPaymentAmount.setText("40");
        activity.findViewById(R.id.btnCompleteOrder).performClick();
        // The order is written only when the completion dialog's confirm button is pressed.
        pressInLatestDialog(R.id.confirm_button);

        List<Order> orders = app().getOrderService().getOrderList();
        assertEquals(1, orders.size());
        // The total is stored in hundredths: 35.0 becomes 3500. The two merged lines are stored as
        // 2 order items.
        assertEquals(3500, orders.get(0).getTotalAmount(), 0.001);
        assertEquals(2, app().getOrderService().getOrderItemListByOrderId(orders.get(0).getId()).size());
        List<Order.Payment> payments = app().getOrderService().getOrderPaymentList(orders.get(0).getId());
        assertEquals(1, payments.size());
        assertEquals(3500, payments.get(0).getAmount(), 0.001);
        assertEquals(3, (int) app().getMealService().getMeal(101).getStockNumber());
        assertEquals(4, (int) app().getMealService().getMeal(102).getStockNumber());
        // A completed sale empties the cart and the cash field, so the next sale starts clean.
        assertEquals(0, AppData.ORDER_CART_ITEM_LIST.size());
        assertEquals("", screen.tvCashPaymentAmount.getText().toString());
    }

    @Test
    public void beforeTheStartOfDayAProductIsRefusedAndTheUserIsSentToStartTheDay() {
        addMeal(252, "Juice", 4, "Drinks", null);
        CashierUserActivity activity = startCashier(8);
        // Called with false, so that the cashier is before the start of day when Juice is tapped.
        com.fenmeria.activity.DayOperations.startOrEnd(app().getSettingsService(), false);
        tapProduct(quickOrder(activity), "Juice");

        // The tap is refused: nothing reaches the cart, and the startDayFirst message is shown
        // instead.
        assertEquals(0, AppData.ORDER_CART_ITEM_LIST.size());
        assertEquals(activity.getString(R.string.startDayFirst), com.fenmeria.login.LoginTestSupport.latestDialogMessage());
        // Confirming the message starts the cashier again with the extra DayStart = 1.
        pressInLatestDialog(R.id.confirm_button);
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(1, restart.getIntExtra("DayStart", 0));
        // A new cashier built from that intent opens the BeginofDay prompt. The extra is what
        // leads into the start-of-day flow.
        Robolectric.buildActivity(CashierUserActivity.class, restart).setup();
        assertEquals(activity.getString(R.string.BeginofDay), com.fenmeria.login.LoginTestSupport.latestDialogMessage());
    }

    @Test
    public void backWithACartAsksToLeaveTheOrderAndClearsIt() {
        addMeal(251, "Tea", 3, "Drinks", null);
        CashierUserActivity activity = startCashier(8);
        QuickOrderFragment screen = quickOrder(activity);
        tapProduct(screen, "Tea");

        // Back with a non-empty cart asks first. Confirming clears the cart, but the activity does
        // not finish, and the same QuickOrderFragment stays in frame_container.
        activity.onBackPressed();
        pressInLatestDialog(R.id.confirm_button);
        assertEquals(0, AppData.ORDER_CART_ITEM_LIST.size());
        assertFalse(activity.isFinishing());
        assertSame(screen, activity.getSupportFragmentManager().findFragmentById(R.id.frame_container));
    }

    @Test
    public void aPercentDiscountAndTheChosenSaleTaxChangeTheAmountDueAndLandInTheOrder() {
        addMeal(201, "Cake", 100, "Desserts", null);
        // A 10% tax named VAT, stored locally before the cashier starts, so that the tax picker
        // lists it.
        app().getSettingsService().insertSaleTax(new SaleTax(0, "VAT", 10, 0, 1), QuickOrderTestSupport.LOCAL);
        CashierUserActivity activity = startCashier(8);
        QuickOrderFragment screen = quickOrder(activity);
        tapProduct(screen, "Cake");

        // The tax picker's view is the list itself. Item 0 is the only tax, VAT.
        activity.findViewById(R.id.btnSaleTax).performClick();
        ListView taxes = (ListView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        taxes.performItemClick(null, 0, 0);
        // Typing 20 into the percentage field fills the amount field with 20.00, which is 20% of
        // the 100 subtotal.
        activity.findViewById(R.id.btnDiscount).performClick();
        AlertDialog discount = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) discount.findViewById(R.id.txtDiscountPercentage)).setText("20");
        assertEquals("20.00", ((EditText) discount.findViewById(R.id.txtDiscountAmount)).getText().toString());
        pressInLatestDialog(R.id.confirm_button);

        // Worked through: 100 − 20 discount = 80, and 10% VAT on 80 is 8, giving 88.00. The cash
        // field is prefilled with 88. The stored total is 8800, and the discount is kept apart as
        // 2000.
        assertTrue(screen.tvTotalAccount.getText().toString().contains("88.00"));
        assertEquals("88", screen.tvCashPaymentAmount.getText().toString());
        activity.findViewById(R.id.btnCompleteOrder).performClick();
        pressInLatestDialog(R.id.confirm_button);
        Order order = app().getOrderService().getOrderList().get(0);
        assertEquals(8800, order.getTotalAmount(), 0.001);
        assertEquals(2000, order.getDiscount().getAmount(), 0.001);
    }

    @Test
    public void aDiscountAboveTheSubtotalIsRefusedAndAnUnderpaidOrderIsNotStored() {
        addMeal(301, "Soup", 12, "Food", null);
        CashierUserActivity activity = startCashier(8);
        QuickOrderFragment screen = quickOrder(activity);
        tapProduct(screen, "Soup");

        // A discount of 50 on a 12 subtotal is refused. AppData.discount stays null and the
        // discount amount stays 0.
        activity.findViewById(R.id.btnDiscount).performClick();
        ((EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.txtDiscountAmount)).setText("50");
        pressInLatestDialog(R.id.confirm_button);
        assertNull(AppData.discount);
        assertEquals(0.0, AppData.discountAmount, 0.001);

        // 10 in cash against 12 due shows a remainder of 2.00.
        screen.tvCashPaymentAmount.setText("10");
        assertTrue(screen.tvRemainPayment.getText().toString().contains("2.00"));
        // Completing while underpaid shows Error9 and stores no order. The cart keeps its line, so
        // the sale can go on.
        activity.findViewById(R.id.btnCompleteOrder).performClick();
        pressInLatestDialog(R.id.confirm_button);
        assertEquals(activity.getString(R.string.Error9),
                ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.txtMessage)).getText().toString());
        assertEquals(0, app().getOrderService().getOrderList().size());
        assertEquals(1, AppData.ORDER_CART_ITEM_LIST.size());
    }

    @Test
    public void aFreeUnitOfAMergedLineLeavesTheTotalAndIsStoredAsIkram() {
        addMeal(401, "Water", 3, "Drinks", null);
        CashierUserActivity activity = startCashier(8);
        QuickOrderFragment screen = quickOrder(activity);
        // Two taps merge into one line of 2 Water, so the price is 2 × 3 = 6.0.
        tapProduct(screen, "Water");
        tapProduct(screen, "Water");
        assertEquals(6.0, AppData.price, 0.001);

        // Clicking the summary line opens the free-unit (ikram) dialog for that line.
        screen.summaryListView.performItemClick(null, 0, 0);
        // A lone decimal point is no number: the dialog stays open and the line is as it was.
        ((EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.edtIkram)).setText(".");
        pressInLatestDialog(R.id.confirm_button);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals(6.0, AppData.price, 0.001);
        ((EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.edtIkram)).setText("1");
        // One free unit takes one price off: 6.0 − 3 = 3.0.
        pressInLatestDialog(R.id.confirm_button);
        assertEquals(3.0, AppData.price, 0.001);

        screen.tvCashPaymentAmount.setText("3");
        activity.findViewById(R.id.btnCompleteOrder).performClick();
        pressInLatestDialog(R.id.confirm_button);
        Order order = app().getOrderService().getOrderList().get(0);
        Order.OrderItem item = app().getOrderService().getOrderItemListByOrderId(order.getId()).get(0);
        // The line keeps both units (2000 thousandths) and records 1 free unit (1000), while the
        // order total is only 300, i.e. 3.00 charged.
        assertEquals(2000, item.getQuantity());
        assertEquals(1000, item.getIkram());
        assertEquals(300, order.getTotalAmount(), 0.001);
    }

    @Test
    public void aPartialPaymentStoresThePaidUnitsAndLeavesTheRestInTheCart() {
        addMeal(901, "Tea", 10, "Drinks", null);
        addMeal(902, "Coffee", 15, "Drinks", null);
        CashierUserActivity activity = startCashier(8);
        QuickOrderFragment screen = quickOrder(activity);
        tapProduct(screen, "Tea");
        tapProduct(screen, "Tea");
        tapProduct(screen, "Coffee");

        // Partial mode lists one row per unit, newest first: Coffee, Tea, Tea. So position 1
        // selects a single Tea worth 10.
        activity.findViewById(R.id.btnPartialPayment).performClick();
        screen.partiallistview.performItemClick(null, 1, 0); // the newest line (Coffee) stands first
        // The confirmation message ends with the selected amount, 10.00, followed by the currency
        // symbol.
        screen.tvCashPaymentAmountPartial.setText("10");
        activity.findViewById(R.id.btnCompleteOrder).performClick();
        assertTrue(com.fenmeria.login.LoginTestSupport.latestDialogMessage().endsWith(" 10.00 " + AppData.symbollocale));
        pressInLatestDialog(R.id.confirm_button);

        // The stored order holds only the paid Tea: one item of 1000 thousandths and one payment.
        // It stays in state ORDER_RECIEVED, not completed, while units remain.
        Order paid = app().getOrderService().getOrderList().get(0);
        List<Order.OrderItem> items = app().getOrderService().getOrderItemListByOrderId(paid.getId());
        assertEquals(1, items.size());
        assertEquals(901, items.get(0).getItemId());
        assertEquals(1000, items.get(0).getQuantity());
        assertEquals(1, app().getOrderService().getOrderPaymentList(paid.getId()).size());
        // Two unit rows are left, and the cart price is 25 = Tea 10 + Coffee 15.
        assertEquals(2, screen.partiallistview.getAdapter().getCount());
        assertEquals(25.0, AppData.price, 0.001);
        assertEquals(Constants.OrderState.ORDER_RECIEVED.getCode(), paid.getOrderState());

        // Selecting both remaining rows and paying 25 settles the rest. The cart empties, a second
        // order is stored, and no order is left active.
        screen.partiallistview.performItemClick(null, 0, 0);
        screen.partiallistview.performItemClick(null, 1, 0);
        screen.tvCashPaymentAmountPartial.setText("25");
        activity.findViewById(R.id.btnCompleteOrder).performClick();
        pressInLatestDialog(R.id.confirm_button);
        assertEquals(0, AppData.ORDER_CART_ITEM_LIST.size());
        assertEquals(2, app().getOrderService().getOrderList().size());
        assertTrue(app().getOrderService().getActiveOrderList().isEmpty());
    }

    @Test
    public void theProvisionalSlipOfTheCartGoesToTheCashPrinter() throws Exception {
        addMeal(1001, "Tea", 10, "Drinks", null);
        CashierUserActivity activity = startCashier(8);
        tapProduct(quickOrder(activity), "Tea");
        // A discount of 4 on the 10 Tea makes the provisional total 6.00.
        activity.findViewById(R.id.btnDiscount).performClick();
        ((EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.txtDiscountAmount)).setText("4");
        pressInLatestDialog(R.id.confirm_button);
        // cashPrinter() gives a listening socket for the cash printer, and printed() returns the
        // text received on it. Try-with-resources closes the socket.
        try (java.net.ServerSocket printer = QuickOrderTestSupport.cashPrinter()) {
            activity.findViewById(R.id.btnPrintTemp).performClick();

            String slip = QuickOrderTestSupport.printed(printer);
            // The slip carries the ticketTemp heading, then a new line starting with 6.00, the
            // discounted total.
            assertTrue(slip, slip.contains(activity.getString(R.string.ticketTemp) + "\n6.00 "));
        } finally {
            // Reset in finally so that the cash printer type does not carry into later tests, even
            // when an assertion fails.
            AppData.printerTypeCash = "";
        }
    }

    @Test
    public void aBarcodeAndThenAMealNameTypedInTheSearchShowTheirProductToAdd() {
        addMeal(501, "Tea", 10, "Drinks", null);
        addMeal(502, "Coffee", 15, "Drinks", null);
        CashierUserActivity activity = startCashier(8);
        QuickOrderFragment screen = quickOrder(activity);

        // The search text BC502 narrows the shown product page to the single product Coffee, which
        // is then tapped.
        screen.edtSearch.setText("BC502");
        assertEquals(1, shownPage(screen).waiterMealAdapter.getCount());
        tapProduct(screen, "Coffee");
        // A name search works the same way: "Tea" leaves one product. The cart then has both
        // items, totalling 10 + 15 = 25.00.
        screen.edtSearch.setText("Tea");
        assertEquals(1, shownPage(screen).waiterMealAdapter.getCount());
        tapProduct(screen, "Tea");
        assertEquals(2, AppData.ORDER_CART_ITEM_LIST.size());
        assertTrue(screen.tvTotalAccount.getText().toString().contains("25.00"));
    }

    /**
     * Returns the first child fragment of the screen that is an OrderProductsContentFragment. Its
     * waiterMealAdapter count is the number of products shown.
     */
    private static OrderProductsContentFragment shownPage(QuickOrderFragment screen) {
        for (androidx.fragment.app.Fragment page : screen.getChildFragmentManager().getFragments()) {
            if (page instanceof OrderProductsContentFragment) return (OrderProductsContentFragment) page;
        }
        // Reached only when the screen has no product page, and fails the test with a clear
        // message.
        throw new AssertionError("no product page");
    }

    @Test
    public void aCardAndATicketOfTheChosenPaymentTypeSettleTheOrder() {
        addMeal(601, "Pizza", 30, "Food", null);
        // A payment type named Voucher, stored before the cashier starts so that the
        // external-payment picker lists it.
        app().getSettingsService().insertPaymentType(new Payment_Type(0, "Voucher", 1, 0), QuickOrderTestSupport.LOCAL);
        CashierUserActivity activity = startCashier(8);
        QuickOrderFragment screen = quickOrder(activity);
        tapProduct(screen, "Pizza");

        // The picker may list other payment types too, so the loop finds Voucher's position by its
        // text instead of assuming an index.
        activity.findViewById(R.id.btnExternalPayment).performClick();
        android.widget.ListAdapter choices = ShadowAlertDialog.getLatestAlertDialog().getListView().getAdapter();
        int voucher = 0;
        while (!String.valueOf(choices.getItem(voucher)).contains("Voucher")) voucher++;
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(voucher);
        // 20 by card plus 10 by ticket equals the 30 Pizza, so the remainder shows "-".
        screen.tvCreditPaymentAmount.setText("20");
        screen.tvTicketPaymentAmount.setText("10");
        assertEquals("-", screen.tvRemainPayment.getText().toString());
        activity.findViewById(R.id.btnCompleteOrder).performClick();
        pressInLatestDialog(R.id.confirm_button);

        Order order = app().getOrderService().getOrderList().get(0);
        HashSet<String> types = new HashSet<>();
        for (Order.Payment payment : app().getOrderService().getOrderPaymentList(order.getId())) types.add(payment.getPaymentType());
        // The card part is stored under the credit-card code, and the ticket part under the chosen
        // type's name, Voucher.
        assertEquals(new HashSet<>(Arrays.asList(Constants.PaymentTypeCode.CREDIT_CARD.getCode(), "Voucher")), types);
    }

    @Test
    public void aDeliveryOrderForThePickedCustomerIsSentOutWithItsPocketOrder() throws Exception {
        addMeal(701, "Burger", 20, "Food", null);
        // Address id 5. Each test uses its own address id for the row it inserts.
        addCustomerWithAddress(5);
        CashierUserActivity activity = startCashier(8);
        QuickOrderFragment screen = quickOrder(activity);
        tapProduct(screen, "Burger");

        // Picking the customer opens the courier dialog. Its button labelled Courier_Send is found
        // by its text and clicked.
        pickTheFirstCustomer(screen);
        String send = activity.getString(R.string.Courier_Send);
        QuickOrderTestSupport.inLatestDialog(v -> v instanceof Button && send.equals(((Button) v).getText().toString())).performClick();
        QuickOrderTestSupport.idle();

        List<Order> orders = app().getOrderService().getOrderList();
        assertEquals(1, orders.size());
        // The stored order has a PocketOrder whose customer history is Ayse, and the cart is
        // emptied.
        PocketOrder pocketOrder = app().getPocketOrderService().getPocketOrderFromOrderId(orders.get(0).getId());
        assertEquals("Ayse", pocketOrder.getCustomerHistory().getName());
        assertEquals(0, AppData.ORDER_CART_ITEM_LIST.size());
    }

    @Test
    public void theCourierPickerClosesWhenTheScreenIsRecreated() {
        addMeal(711, "Burger", 20, "Food", null);
        addCustomerWithAddress(6);
        CashierUserActivity activity = startCashier(8);
        QuickOrderFragment screen = quickOrder(activity);
        tapProduct(screen, "Burger");
        pickTheFirstCustomer(screen);
        // The courier picker is a fragment tagged COURIER_PICKER in the activity's fragment
        // manager.
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("COURIER_PICKER"));

        // After recreate, the new instance is found among resumed activities through the lifecycle
        // monitor. It differs from the old one and has no COURIER_PICKER restored.
        activity.recreate();
        QuickOrderTestSupport.idle();
        CashierUserActivity recreated = (CashierUserActivity) androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry.getInstance()
                .getActivitiesInStage(androidx.test.runner.lifecycle.Stage.RESUMED).stream()
                .filter(a -> a instanceof CashierUserActivity).findFirst().get();
        assertNotSame(activity, recreated);
        assertNull(recreated.getSupportFragmentManager().findFragmentByTag("COURIER_PICKER"));
    }

    @Test
    public void aPaidDeliveryOrderIsSentToThePickedCustomerByWhatsApp() {
        addMeal(721, "Pide", 20, "Food", null);
        addCustomerWithAddress(7);
        // A courier user Ali, so the courier list after picking the customer has an item 0.
        app().getUserService().insert(new com.fenmeria.model.User(0L, "Ali", "", Constants.RoleCode.COURIER.getDescription(), 1, null, null, null), QuickOrderTestSupport.LOCAL);
        // The WhatsApp option makes the paid delivery start an activity with a send link.
        AppData.selectedSmsOption = Constants.SMSOption.WHATSAPP.getCode();
        CashierUserActivity activity = startCashier(8);
        QuickOrderFragment screen = quickOrder(activity);
        tapProduct(screen, "Pide");

        deliverByTheFirstCourier(screen);
        // rbSmsCustomer picks the customer, not the courier, as the recipient of the message.
        activity.findViewById(R.id.rbSmsCustomer).performClick();
        screen.tvCashPaymentAmount.setText("20");
        activity.findViewById(R.id.btnCompleteOrder).performClick();
        pressInLatestDialog(R.id.confirm_button);

        // The next started activity carries a link with Ayse's phone, 5321234567, and message text
        // that names Pide.
        String link = shadowOf(activity).getNextStartedActivity().getDataString();
        assertTrue(link, link.startsWith("https://api.whatsapp.com/send?phone=5321234567&text=") && link.contains("Pide"));
    }

    @Test
    public void aPaidDeliveryOrderIsSentToThePickedCourierThroughTheSmsGatewayWithItsLink() throws Exception {
        // A local SMS gateway server that records each message it receives. It is stopped in
        // finally.
        com.fenmeria.stubserver.SmsGatewayStubServer gateway = com.fenmeria.quickorder.QuickOrderTestSupport.smsGateway();
        try {
            app().getSettingsService().insertOrUpdate("ONLINE_RESTAURANT_DOMAIN", "www.shop.example");
            addMeal(731, "Lahmacun", 20, "Food", null);
            long customerId = addCustomerWithAddress(8);
            // A history row with ID 8, the same id as the address added just before, holding the
            // address the message should carry.
            AppData.dbHelper.getWritableDatabase().execSQL("INSERT INTO CUSTOMER_ADDRESSES_HISTORY (ID, CUSTOMER_ID, PHONE, ADDRESS) VALUES (8, ?, '5321234567', 'Main St 1')",
                    new Object[]{customerId}); // with its snapshot, as the cloud sync leaves them
            // Courier Ali with phone 5309998877, the number the gateway should receive.
            app().getUserService().insert(new com.fenmeria.model.User(0L, "Ali", "", Constants.RoleCode.COURIER.getDescription(), 1, "5309998877", "TR", null), QuickOrderTestSupport.LOCAL);
            AppData.selectedSmsOption = Constants.SMSOption.NETGSM.getCode();
            AppData.useOrderContentCourierSMS = true; // no screen sets it
            CashierUserActivity activity = startCashier(8);
            // Claims are encoded as URL-safe Base64 without padding or wrapping and put between
            // "h." and ".s" as the token of a Google credential, so that a cloud user is signed in
            // during the sale.
            String claims = android.util.Base64.encodeToString("{\"email\":\"a@b.c\",\"sub\":\"u1\"}".getBytes(java.nio.charset.StandardCharsets.UTF_8),
                    android.util.Base64.URL_SAFE | android.util.Base64.NO_WRAP | android.util.Base64.NO_PADDING);
            com.google.firebase.auth.FirebaseAuth.getInstance().signInWithCredential(com.google.firebase.auth.GoogleAuthProvider.getCredential("h." + claims + ".s", null));
            QuickOrderFragment screen = quickOrder(activity);
            tapProduct(screen, "Lahmacun");

            deliverByTheFirstCourier(screen);
            activity.findViewById(R.id.rbSmsCourier).performClick();
            screen.tvCashPaymentAmount.setText("20");
            activity.findViewById(R.id.btnCompleteOrder).performClick();
            pressInLatestDialog(R.id.confirm_button);

            // The gateway receives on another thread. The loop polls up to 500 × 10 ms, about 5
            // seconds, until a message arrives.
            for (int i = 0; i < 500 && gateway.messages().isEmpty(); i++) Thread.sleep(10);
            // Each message is a pair: [0] is the recipient's number, and [1] is the text with
            // meal, address and courier link.
            assertEquals("5309998877", gateway.messages().get(0)[0]);
            String text = gateway.messages().get(0)[1];
            // The link ends with /courier/ followed by the id of the user Ali.
            assertTrue(text, text.contains("Lahmacun") && text.contains("Main St 1") && text.endsWith("https://shop.example/courier/" + app().getUserService().getUser("Ali").getId()));
        } finally {
            // Each reset runs in finally, so that the flag, the sign-in and the gateway do not
            // outlive a failed test.
            AppData.useOrderContentCourierSMS = false;
            com.google.firebase.auth.FirebaseAuth.getInstance().signOut();
            gateway.stop();
        }
    }

    @Test
    public void theTicketRemainderIsLentToThePickedCustomer() {
        addMeal(711, "Wrap", 20, "Food", null);
        long customerId = addCustomerWithAddress(6);
        CashierUserActivity activity = startCashier(8);
        QuickOrderFragment screen = quickOrder(activity);
        tapProduct(screen, "Wrap");
        // 12 in cash plus 8 by ticket covers the 20 Wrap. The ticket part is what gets lent.
        screen.tvCashPaymentAmount.setText("12");
        screen.tvTicketPaymentAmount.setText("8");

        // Lend opens a customer list. Item 0 is Ayse, and the next dialog's confirm binds the
        // lending.
        activity.findViewById(R.id.btnLend).performClick();
        QuickOrderTestSupport.idle();
        ((ListView) QuickOrderTestSupport.inLatestDialog(v -> v instanceof ListView)).performItemClick(null, 0, 0);
        QuickOrderTestSupport.idle();
        pressInLatestDialog(R.id.confirm_button);
        activity.findViewById(R.id.btnCompleteOrder).performClick();
        pressInLatestDialog(R.id.confirm_button);

        List<com.fenmeria.model.LendingOrder> lent = app().getOrderService().getLendingOrderList();
        assertEquals(1, lent.size());
        // One lending is stored for 8.0, the ticket amount. It points at the latest history id of
        // the customer.
        assertEquals(8.0, lent.get(0).getAmount(), 0.001);
        assertEquals(app().getCustomerService().getMaxCustomerHistroyId(customerId), lent.get(0).getCustomerHistoryId());
    }

    /** The customer Ayse with an address; no screen of the app adds an address: the row stands in for one synced from the cloud. */
    private static long addCustomerWithAddress(long addressId) {
        // Country code "90". The returned customer id lets callers link raw rows and check history
        // ids.
        long customerId = app().getCustomerService().insert(new Customer(0, "Ayse", "5321234567", "", "", "90", null), QuickOrderTestSupport.LOCAL);
        // The address id comes from the caller, so tests that add more rows can give them matching
        // ids.
        AppData.dbHelper.getWritableDatabase().execSQL("INSERT INTO CUSTOMER_ADDRESSES (ID, CUSTOMER_ID, PHONE, ADDRESS) VALUES (?, ?, '5321234567', 'Main St 1')",
                new Object[]{addressId, customerId});
        return customerId;
    }

    /** The delivery tab: the first customer is picked, then the first courier completes the order. */
    private static void deliverByTheFirstCourier(QuickOrderFragment screen) {
        // After the customer is picked, the newest dialog lists the couriers. Item 0 is the first
        // courier, and idle lets the choice land.
        pickTheFirstCustomer(screen);
        ((ListView) QuickOrderTestSupport.inLatestDialog(v -> v instanceof ListView)).performItemClick(null, 0, 0);
        QuickOrderTestSupport.idle();
    }

    /** The delivery tab: the first customer is picked, and the courier state picker opens. */
    private static void pickTheFirstCustomer(QuickOrderFragment screen) {
        // paket2 opens the delivery flow. Its first dialog lists the customers, and item 0 is the
        // first of them.
        screen.paket2.performClick();
        QuickOrderTestSupport.idle();
        ((ListView) QuickOrderTestSupport.inLatestDialog(v -> v instanceof ListView)).performItemClick(null, 0, 0);
        QuickOrderTestSupport.idle();
    }

    /** The first view of the newest dialog that matches. */
    @Test
    public void theStoredTableOrderIsSharedAsTextFromItsCompletionDialog() {
        // The table-order helpers set up the device, a table T1 in Garden, and a 12 Soup.
        TableOrdersTestSupport.device();
        TableOrdersTestSupport.addTable(1, "Garden", "T1");
        TableOrdersTestSupport.addMeal(801, "Soup", 12, "Food");
        // The cashier opens on the table-orders section, and tapping T1 shows a QuickOrderFragment
        // for that table.
        CashierUserActivity activity = TableOrdersTestSupport.startCashier(R.id.menu_tableorders);
        TableOrdersTestSupport.tapTable(TableOrdersTestSupport.shown(activity), "T1");
        QuickOrderFragment sale = TableOrdersTestSupport.shown(activity);
        tapProduct(sale, "Soup");
        // The complete button is looked up in the sale fragment's own view, and idle runs the
        // posted work that opens the dialog.
        sale.getView().findViewById(R.id.btnCompleteOrder).performClick();
        QuickOrderTestSupport.idle();

        pressInLatestDialog(R.id.confirm_button);
        // The share goes out as a chooser. Its EXTRA_INTENT is an ACTION_SEND whose text lists the
        // line as "x Soup".
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent shared = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).contains("x Soup"));
    }

    @Test
    public void theOnlineStoreButtonOpensTheOnlineMenuAndTheQrSettings() {
        app().getSettingsService().insertOrUpdate("ONLINE_RESTAURANT_DOMAIN", "www.shop.example");
        CashierUserActivity activity = startCashier(8);
        quickOrder(activity).getView().findViewById(R.id.btnOnlineStore).performClick();
        QuickOrderTestSupport.idle();

        pressInLatestDialog(R.id.btnOnlineMenu);
        assertEquals("https://shop.example/menu/", shadowOf(activity).getNextStartedActivity().getDataString());
        // The QR button opens the QR settings dialog with its size radio group shown.
        pressInLatestDialog(R.id.btnOnlineQr);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.radiogroupqrsize).isShown());
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "h2000dp") // a screen on which the whole payment panel has room
    public void theKeypadTypesTheCashAmountAndItsEKeyEndsTyping() {
        addMeal(1201, "Tea", 10, "Drinks", null);
        CashierUserActivity activity = startCashier(8);
        QuickOrderFragment screen = quickOrder(activity);
        tapProduct(screen, "Tea");

        // Focusing the cash field shows the on-screen keypad.
        screen.tvCashPaymentAmount.requestFocus();
        assertEquals(android.view.View.VISIBLE, screen.keyboard.getVisibility());
        // Keys 1 then 0 type "10". The E key (btnEnterOS) ends typing and hides the keypad.
        screen.btnAdd1OS.performClick();
        screen.btnAdd0OS.performClick();
        activity.findViewById(R.id.btnEnterOS).performClick();
        assertEquals("10", screen.tvCashPaymentAmount.getText().toString());
        assertEquals(android.view.View.GONE, screen.keyboard.getVisibility());
        activity.findViewById(R.id.btnCompleteOrder).performClick();
        pressInLatestDialog(R.id.confirm_button);

        Order order = app().getOrderService().getOrderList().get(0);
        // 10 paid exactly for the 10 Tea completes the order, with one payment of 1000.
        assertEquals(Constants.OrderState.ORDER_COMPLETED.getCode(), order.getOrderState());
        assertEquals(1000, app().getOrderService().getOrderPaymentList(order.getId()).get(0).getAmount(), 0.001);
    }

    @Test
    public void aCounterSaleAfterAPaidDeliveryIsStoredAsACounterSale() throws Exception {
        addMeal(1301, "Pide", 20, "Food", null);
        addCustomerWithAddress(9);
        app().getUserService().insert(new com.fenmeria.model.User(0L, "Ali", "", Constants.RoleCode.COURIER.getDescription(), 1, null, null, null), QuickOrderTestSupport.LOCAL);
        CashierUserActivity activity = startCashier(8);
        QuickOrderFragment screen = quickOrder(activity);
        tapProduct(screen, "Pide");
        deliverByTheFirstCourier(screen);
        // The chosen courier's name shows in txtKurye.
        assertEquals("Ali", screen.txtKurye.getText().toString());
        screen.tvCashPaymentAmount.setText("20");
        activity.findViewById(R.id.btnCompleteOrder).performClick();
        pressInLatestDialog(R.id.confirm_button);

        // The second sale is done without picking a customer.
        tapProduct(screen, "Pide");
        screen.tvCashPaymentAmount.setText("20");
        activity.findViewById(R.id.btnCompleteOrder).performClick();
        pressInLatestDialog(R.id.confirm_button);
        // The first order is a POCKET_ORDER and the second a REST_ORDER with no PocketOrder. The
        // delivery choice did not carry over to the next sale.
        List<Order> orders = app().getOrderService().getOrderList();
        assertEquals(2, orders.size());
        assertEquals(Constants.OrderType.POCKET_ORDER.getCode(), orders.get(0).getOrderType());
        assertEquals(Constants.OrderType.REST_ORDER.getCode(), orders.get(1).getOrderType());
        assertNull(app().getPocketOrderService().getPocketOrderFromOrderId(orders.get(1).getId()));
    }

    @Test
    public void anOptionChosenOnAMealIsChargedAndStoredWithIt() {
        addMeal(1401, "Soup", 12, "Food", null);
        // Option groups come with the cloud sync (meal management only edits their prices): rows as it writes them.
        android.database.sqlite.SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
        // An option group Size (id 41) for meal 1401, and its option Large with price 150.0,
        // linked by PROP_ITEM_ID 41.
        db.execSQL("INSERT INTO PROPERTY_ITEM (ID, MEAL_ID, NAME, TYPE, POSITION) VALUES (41, 1401, 'Size', 1, 0)");
        db.execSQL("INSERT INTO PROPERTY (ID, MEAL_ID, PROPERTY_NAME, PRICEABLE, PRICE, TYPE, PROP_ITEM_ID) VALUES (42, 1401, 'Large', 1, 150.0, 1, 41)");
        CashierUserActivity activity = startCashier(8);
        QuickOrderFragment screen = quickOrder(activity);
        tapProduct(screen, "Soup");

        android.widget.CheckBox large = (android.widget.CheckBox) QuickOrderTestSupport.inLatestDialog(v -> v instanceof android.widget.CheckBox);
        // The stored 150.0 shows as +1.50, so option prices are kept in hundredths.
        assertEquals("Large ( +1.50 " + AppData.symbollocale + " )", large.getText().toString());
        large.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        QuickOrderTestSupport.idle();
        // 12 Soup + 1.50 Large = 13.5.
        assertEquals(13.5, AppData.price, 0.001);
        // The cash amount is typed in two fields: the whole part 13 and the decimals 50 make
        // 13.50.
        screen.tvCashPaymentAmount.setText("13");
        screen.tvCashPaymentAmountDecimal.setText("50");
        activity.findViewById(R.id.btnCompleteOrder).performClick();
        pressInLatestDialog(R.id.confirm_button);

        Order order = app().getOrderService().getOrderList().get(0);
        // The total is stored as 1350. The line's option keeps its name Large and its group name
        // Size.
        assertEquals(1350, order.getTotalAmount(), 0.001);
        Order.OrderItem.OrderItemOption option = app().getOrderService().getOrderItemListByOrderId(order.getId()).get(0).getOrderItemOptionList().get(0);
        assertEquals("Large", option.getPropName());
        assertEquals("Size", option.getPropItemName());
    }

    @Test
    public void aMenuOnTheMenusPageIsSoldAndANameSearchFindsIt() {
        addMeal(1501, "Tea", 10, "Drinks", null);
        // Menus come with the cloud sync (menu management only edits stored ones): saved as it saves them.
        app().getMenuService().update(new com.fenmeria.model.Menu(51, 51, "Lunch", 25, 0), Constants.DataOperationAction.CLOUD.getAction());
        CashierUserActivity activity = startCashier(8);
        QuickOrderFragment screen = quickOrder(activity);
        // Page 1 of the product pager is titled menuManagement, the page where the menu is listed.
        assertEquals(activity.getString(R.string.menuManagement), QuickOrderFragment.mViewPager.getAdapter().getPageTitle(1));

        tapProduct(screen, "Lunch");
        // The lowercase "lun" still finds Lunch, so the name search ignores case.
        screen.edtSearch.setText("lun");
        assertEquals(1, shownPage(screen).waiterMealAdapter.getCount());
        screen.tvCashPaymentAmount.setText("25");
        activity.findViewById(R.id.btnCompleteOrder).performClick();
        pressInLatestDialog(R.id.confirm_button);

        Order order = app().getOrderService().getOrderList().get(0);
        assertEquals(2500, order.getTotalAmount(), 0.001);
        Order.OrderItem item = app().getOrderService().getOrderItemListByOrderId(order.getId()).get(0);
        // The sold menu is stored as an item of type 0 whose item id is the menu's id, 51.
        assertEquals(0, item.getType());
        assertEquals(51, item.getItemId());
    }
}
