/*
 * Robolectric tests of the cashier's table orders screen. They cover opening a table and ordering
 * through the quick-order sale screen, adding to an open order, moving and merging tables, and
 * paying by cash, card, ticket and with a sale tax. Each test starts from device() in setUp,
 * builds tables, meals and orders with the TableOrdersTestSupport helpers, then drives the real
 * fragments by clicks. idle() is called after each click so posted work finishes before state is
 * read. Amounts read back from the services are in hundredths: an order of 25 reads as 2500.
 */
package com.fenmeria.tableorders;

import static com.fenmeria.tableorders.TableOrdersTestSupport.*;
import static com.fenmeria.quickorder.QuickOrderTestSupport.tapProduct;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fenmeria.activity.CashierUserActivity;
import com.fenmeria.activity.quickorder.QuickOrderFragment;
import com.fenmeria.activity.tableorders.ChangeTableFragment;
import com.fenmeria.activity.tableorders.MergeTableFragment;
import com.fenmeria.activity.tableorders.TableOrdersFragment;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.fenmeria.model.Order;
import com.fenmeria.model.SaleTax;
import com.reposwaiter.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class TableOrdersTest {
    @Before
    public void setUp() {
        // Prepares the shared app state before each test.
        device();
    }

    private static double paid(long orderId) {
        // Sums every payment recorded against the order, in hundredths; the result is 0 when there
        // are none.
        double sum = 0;
        for (Order.Payment p : app().getOrderService().getOrderPaymentList(orderId)) sum += p.getAmount();
        return sum;
    }

    private static String dialogMessage() {
        // Reads the text of the txtMessage view inside the most recent AlertDialog.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return ((TextView) dialog.findViewById(R.id.txtMessage)).getText().toString();
    }

    /** Opens the table orders, shows the table's order and its payment fields. */
    private static TableOrdersFragment openPayment(String table) {
        // Leaves the screen with the payment fields open; callers enter amounts and press
        // btnCompleteOrder.
        CashierUserActivity activity = startCashier(R.id.menu_tableorders);
        TableOrdersFragment screen = shown(activity);
        tapTable(screen, table);
        screen.btnPay.performClick();
        return screen;
    }

    /** Table T1 of the Garden, free, opened from the table orders with Soup (12) and Tea (3) on sale. */
    private static CashierUserActivity openFreeTable() {
        // Prices 12 and 3 are entered in currency units and read back as 1200 and 300, so a Soup
        // and Tea order totals 1500.
        addTable(1, "Garden", "T1");
        addMeal(101, "Soup", 12, "Food");
        addMeal(102, "Tea", 3, "Food");
        CashierUserActivity activity = startCashier(R.id.menu_tableorders);
        // Tapping a free table switches the cashier to the sale screen, which callers read as
        // QuickOrderFragment.
        tapTable(shown(activity), "T1");
        return activity;
    }

    @Test
    public void aTableOpensTakesTwoProductsAndIsPaid() {
        CashierUserActivity activity = openFreeTable();
        QuickOrderFragment sale = shown(activity);
        tapProduct(sale, "Soup");
        tapProduct(sale, "Tea");
        // Completing the sale stores the order on T1 and returns to the table list.
        sale.getView().findViewById(R.id.btnCompleteOrder).performClick();
        idle();

        long orderId = table("T1").getOrderId();
        assertTrue(orderId > 0);
        assertEquals(2, app().getOrderService().getOrderItemListByOrderId(orderId).size());
        TableOrdersFragment tables = shown(activity);
        tapTable(tables, "T1");
        tables.btnPay.performClick();
        // Cash of 1000 exceeds the due, so the order closes in one payment.
        tables.tvCashPaymentAmount.setText("1000");
        tables.btnCompleteOrder.performClick();
        idle();

        Order order = app().getOrderService().getOrder(orderId);
        assertEquals(Constants.OrderState.ORDER_COMPLETED.getCode(), order.getOrderState());
        // The paid sum equals the order total even though the cash given was larger.
        assertEquals(order.getTotalAmount(), paid(orderId), 0.001);
        // An order id of -1 marks the table as free.
        assertEquals(-1, table("T1").getOrderId());
        assertTrue(dialogMessage().startsWith("Paid"));
    }

    @Test
    public void afterATableIsPaidTheEmptySaleShowsNothingToPay() {
        addTable(1, "Garden", "T1");
        // A 117.75 order paid with 120 in cash closes the table; the sale screen opened afterwards
        // must not show it.
        putOrder("T1", 117.75);
        TableOrdersFragment screen = openPayment("T1");
        screen.tvCashPaymentAmount.setText("120");
        screen.btnCompleteOrder.performClick();
        idle();
        CashierUserActivity activity = (CashierUserActivity) screen.requireActivity();
        activity.navigationView.getMenu().performIdentifierAction(R.id.menu_quickorder, 0);
        idle();

        QuickOrderFragment sale = shown(activity);
        // The summary shows no lines and a zero amount in the locale's currency symbol.
        assertEquals("Order summary (0) : 0.00 " + AppData.symbollocale, sale.txtOrderSummary.getText().toString());
        assertTrue(sale.tvtotal.getText().toString().startsWith("0.00"));
    }

    @Test
    public void productsAddedToAnOpenTableJoinItsOrder() {
        CashierUserActivity activity = openFreeTable();
        // The first Soup order is completed and stored before the table is reopened.
        tapProduct(shown(activity), "Soup");
        ((QuickOrderFragment) shown(activity)).getView().findViewById(R.id.btnCompleteOrder).performClick();
        idle();
        long orderId = table("T1").getOrderId();

        TableOrdersFragment tables = shown(activity);
        tapTable(tables, "T1");
        // Adding to an open table opens the sale screen with one entry already in the cart.
        tables.getView().findViewById(R.id.btnAddOrder).performClick();
        idle();
        QuickOrderFragment sale = shown(activity);
        assertEquals(1, com.fenmeria.model.AppData.ORDER_CART_ITEM_LIST.size());
        tapProduct(sale, "Tea");
        sale.getView().findViewById(R.id.btnCompleteOrder).performClick();
        idle();

        // The Tea joins the existing order instead of opening a second one. The state stays
        // received and the total becomes 1200 + 300 = 1500.
        assertEquals(orderId, table("T1").getOrderId());
        Order order = app().getOrderService().getOrder(orderId);
        assertEquals(Constants.OrderState.ORDER_RECIEVED.getCode(), order.getOrderState());
        assertEquals(1500, order.getTotalAmount(), 0.001);
        assertEquals(2, app().getOrderService().getOrderItemListByOrderId(orderId).size());
        // After completing, the cashier is back on the table list.
        assertTrue(shown(activity) instanceof TableOrdersFragment);
    }

    @Test
    public void anOrderMovesToAFreeTable() {
        addTable(1, "Garden", "T1");
        addTable(1, "Garden", "T2");
        long orderId = putOrder("T1", 25);
        CashierUserActivity activity = startCashier(R.id.menu_tableorders);
        TableOrdersFragment screen = shown(activity);
        tapTable(screen, "T1");
        // In the change screen, tapping T2 moves the whole order there and frees T1.
        screen.getView().findViewById(R.id.btnChangeTable).performClick();
        idle();
        ChangeTableFragment change = shown(activity);
        tapTable(change, "T2");

        assertEquals(orderId, table("T2").getOrderId());
        assertEquals(-1, table("T1").getOrderId());
        assertTrue(shown(activity) instanceof TableOrdersFragment);
    }

    @Test
    public void twoTablesMergeIntoOneOrderWithTheirLinesAndPayments() {
        addTable(1, "Garden", "T1");
        addTable(1, "Garden", "T2");
        addMeal(101, "Soup", 12, "Food");
        addMeal(102, "Tea", 3, "Food");
        CashierUserActivity activity = startCashier(R.id.menu_tableorders);
        orderAtTable(activity, "T1", "Soup");
        orderAtTable(activity, "T2", "Tea");
        long first = table("T1").getOrderId();
        long second = table("T2").getOrderId();
        TableOrdersFragment screen = shown(activity);
        tapTable(screen, "T1");
        screen.btnPay.performClick();
        // Cash of 5 against the 12 Soup is a partial payment, which must be confirmed in a dialog
        // before it is stored.
        screen.tvCashPaymentAmount.setText("5");
        screen.btnCompleteOrder.performClick();
        idle();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.confirm_button).performClick();
        idle();
        tapTable(screen, "T1");
        // Merging T1 into T2 gives T1 the order id of T2 and makes T2 its master table. T1's own
        // order is folded in and then deleted.
        screen.getView().findViewById(R.id.btnMergeTable).performClick();
        idle();
        MergeTableFragment merge = shown(activity);
        tapTable(merge, "T2");

        assertEquals(second, table("T1").getOrderId());
        assertEquals(table("T2").getTableId(), table("T1").getMasterTableId());
        assertEquals(1500, app().getOrderService().getOrder(second).getTotalAmount(), 0.001);
        assertEquals(2, app().getOrderService().getOrderItemListByOrderId(second).size());
        // The 5 paid on T1 before the merge moves with its lines, so the merged order shows 500
        // paid.
        assertEquals(500, paid(second), 0.001);
        assertEquals(null, app().getOrderService().getOrder(first));
    }

    @Test
    public void aTableMergedIntoATableThatIsMergedOnFollowsItAndIsFreedWhenItIsPaid() {
        addTable(1, "Garden", "T1");
        addTable(1, "Garden", "T2");
        addTable(1, "Garden", "T3");
        putOrder("T1", 10);
        putOrder("T2", 20);
        long last = putOrder("T3", 30);
        CashierUserActivity activity = startCashier(R.id.menu_tableorders);
        // T1 is merged into T2, then T2 into T3; T1 follows the chain to T3's order and master
        // table.
        for (String[] move : new String[][]{{"T1", "T2"}, {"T2", "T3"}}) {
            TableOrdersFragment screen = shown(activity);
            tapTable(screen, move[0]);
            screen.getView().findViewById(R.id.btnMergeTable).performClick();
            idle();
            tapTable((MergeTableFragment) shown(activity), move[1]);
        }
        assertEquals(last, table("T1").getOrderId());
        assertEquals(table("T3").getTableId(), table("T1").getMasterTableId());

        TableOrdersFragment screen = shown(activity);
        tapTable(screen, "T3");
        screen.btnPay.performClick();
        // 60 covers all three orders (10 + 20 + 30). Paying T3 also frees T1, although T1 was
        // merged in through T2.
        screen.tvCashPaymentAmount.setText("60");
        screen.btnCompleteOrder.performClick();
        idle();
        assertEquals(-1, table("T1").getOrderId());
    }

    @Test
    public void aStoredTableOrderLeavesTheSaleScreenEmpty() {
        addTable(1, "Garden", "T1");
        addMeal(101, "Soup", 12, "Food");
        CashierUserActivity activity = startCashier(R.id.menu_tableorders);
        // The order stored at T1 must not reappear in the sale screen's summary.
        orderAtTable(activity, "T1", "Soup");
        activity.navigationView.getMenu().performIdentifierAction(R.id.menu_quickorder, 0);
        idle();

        QuickOrderFragment sale = shown(activity);
        assertEquals(0, sale.summaryListView.getAdapter().getCount());
        assertTrue(sale.tvtotal.getText().toString().startsWith("0.00"));
    }

    @Test
    public void theHelpVideoOpensFromItsDialog() {
        CashierUserActivity activity = startCashier(R.id.menu_tableorders);
        TableOrdersFragment screen = shown(activity);
        screen.getView().findViewById(R.id.btnHelpVideo).performClick();
        // Confirming the help dialog shows the video frame and attaches the YouTube player
        // fragment.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.confirm_button).performClick();
        idle();

        assertEquals(View.VISIBLE, screen.flOnlineOrderHelpVideo.getVisibility());
        assertTrue(screen.getMYoutubePlayerFragment().isAdded());
    }

    @Test
    public void lessThanTheDueIsTakenAsAPartialPaymentAndTheRestPaidToTheCentClosesTheTable() {
        addTable(1, "Garden", "T1");
        long orderId = putOrder("T1", 182.05);
        TableOrdersFragment screen = openPayment("T1");
        screen.tvCashPaymentAmount.setText("100");
        // Cash of 100 against 182.05 is partial: the dialog names the 82.05 still due, and
        // confirming records 10000.
        screen.btnCompleteOrder.performClick();
        idle();
        assertTrue(dialogMessage().contains("82.05"));
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.confirm_button).performClick();
        idle();
        assertEquals(10000, paid(orderId), 0.001);
        // The table keeps its order, and the screen's total drops to the 82.05 still due.
        assertEquals(orderId, table("T1").getOrderId());
        assertTrue(screen.tvOrderTotal.getText().toString().contains("82.05"));

        screen.btnPay.performClick();
        // The credit amount is split into whole and decimal fields: 82 and 05 make 82.05, which
        // pays to the cent. The total paid becomes 10000 + 8205 = 18205.
        screen.tvCreditPaymentAmount.setText("82");
        screen.tvCreditPaymentAmountDecimal.setText("05");
        screen.btnCompleteOrder.performClick();
        idle();
        assertEquals(-1, table("T1").getOrderId());
        assertEquals(18205, paid(orderId), 0.01);
    }

    @Test
    public void cardAndTicketPayTogetherAndTheTicketTypeComesFromTheLongPressPicker() {
        // A Voucher payment type is added so that it appears in the ticket type picker.
        app().getSettingsService().insertPaymentType(new com.fenmeria.model.Payment_Type(-1, "Voucher", 1, 1), LOCAL);
        addTable(1, "Garden", "T1");
        long orderId = putOrder("T1", 25);
        TableOrdersFragment screen = openPayment("T1");
        // A long press on the meal ticket area opens the picker. The Voucher row is found by its
        // text rather than assumed at a fixed position, and voucher stays -1 if it is missing.
        screen.llMealPlug.performLongClick();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        ListView types = picker.getListView();
        int voucher = -1;
        for (int i = 0; i < types.getAdapter().getCount(); i++) if ("Voucher".equals(types.getAdapter().getItem(i))) voucher = i;
        shadowOfList(types, voucher);
        // Card 20 plus ticket 5 covers the 25 due, so two payment rows are stored and the table is
        // freed.
        screen.tvCreditPaymentAmount.setText("20");
        screen.tvTicketPaymentAmount.setText("5");
        screen.btnCompleteOrder.performClick();
        idle();

        java.util.List<Order.Payment> payments = app().getOrderService().getOrderPaymentList(orderId);
        assertEquals(2, payments.size());
        assertEquals("Voucher", AppData.payment_type);
        assertEquals(2500, paid(orderId), 0.001);
        assertEquals(-1, table("T1").getOrderId());
    }

    private static void shadowOfList(ListView list, int position) {
        // Clicks the list item through Robolectric's shadow, then idles so the click's handler
        // work completes.
        org.robolectric.Shadows.shadowOf(list).performItemClick(position);
        idle();
    }

    @Test
    public void aSaleTaxAddedToThePriceRaisesTheTablesDueAndIsStoredOnTheOrder() {
        // A 10 percent VAT of the added-to-price kind: on a 25 order it adds 2.50, stored as 250,
        // making the due 2750.
        app().getSettingsService().insertSaleTax(new SaleTax(-1, "VAT", 10, Constants.SaleTaxType.ADDED_TO_PRICE.getCode(), 1), LOCAL);
        addTable(1, "Garden", "T1");
        long orderId = putOrder("T1", 25);
        TableOrdersFragment screen = openPayment("T1");
        screen.getView().findViewById(R.id.btnTax).performClick();
        idle();
        // The tax dialog's view is a ListView, and its first row is the VAT just added.
        shadowOfList((ListView) org.robolectric.Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView(), 0);

        Order order = app().getOrderService().getOrder(orderId);
        assertEquals(View.VISIBLE, screen.llTaxLine.getVisibility());
        assertEquals(250, order.getTax().getAmount(), 0.001);
        assertEquals(2750, order.getTotalAmount(), 0.001);
        // After the tax is chosen, the order's payments add up to the taxed total of 2750.
        assertEquals(2750, paid(orderId), 0.001);
    }
}
