package com.fenmeria.quickorder;

import static com.fenmeria.quickorder.QuickOrderTestSupport.addMeal;
import static com.fenmeria.quickorder.QuickOrderTestSupport.app;
import static com.fenmeria.quickorder.QuickOrderTestSupport.pressInLatestDialog;
import static com.fenmeria.quickorder.QuickOrderTestSupport.quickOrder;
import static com.fenmeria.quickorder.QuickOrderTestSupport.startCashier;
import static com.fenmeria.quickorder.QuickOrderTestSupport.tapProduct;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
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
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

/** The cashier's sale screen, from the quick-order section. */
@RunWith(RobolectricTestRunner.class)
public class QuickOrderTest {

    @Test
    public void twoProductsPaidInCashBecomeACompletedOrderAndTheStockGoesDown() {
        addMeal(101, "Tea", 10, "Drinks", 5);
        addMeal(102, "Coffee", 15, "Drinks", 5);
        CashierUserActivity activity = startCashier(8);
        QuickOrderFragment screen = quickOrder(activity);

        tapProduct(screen, "Tea");
        tapProduct(screen, "Coffee");
        tapProduct(screen, "Tea");
        assertEquals(2, AppData.ORDER_CART_ITEM_LIST.size());
        assertEquals(35.0, AppData.price, 0.001);
        screen.tvCashPaymentAmount.setText("40");
        activity.findViewById(R.id.btnCompleteOrder).performClick();
        pressInLatestDialog(R.id.confirm_button);

        List<Order> orders = app().getOrderService().getOrderList(Constants.OrderState.ORDER_COMPLETED.getCode());
        assertEquals(1, orders.size());
        assertEquals(3500, orders.get(0).getTotalAmount(), 0.001);
        assertEquals(2, app().getOrderService().getOrderItemListByOrderId(orders.get(0).getId()).size());
        List<Order.Payment> payments = app().getOrderService().getOrderPaymentList(orders.get(0).getId());
        assertEquals(1, payments.size());
        assertEquals(3500, payments.get(0).getAmount(), 0.001);
        assertEquals(3, (int) app().getMealService().getMeal(101).getStockNumber());
        assertEquals(4, (int) app().getMealService().getMeal(102).getStockNumber());
        assertEquals(0, AppData.ORDER_CART_ITEM_LIST.size());
        assertEquals("", screen.tvCashPaymentAmount.getText().toString());
    }

    @Test
    public void aPercentDiscountAndTheChosenSaleTaxChangeTheAmountDueAndLandInTheOrder() {
        addMeal(201, "Cake", 100, "Desserts", null);
        app().getSettingsService().insertSaleTax(new SaleTax(0, "VAT", 10, 0, 1), QuickOrderTestSupport.LOCAL);
        CashierUserActivity activity = startCashier(8);
        QuickOrderFragment screen = quickOrder(activity);
        tapProduct(screen, "Cake");

        activity.findViewById(R.id.btnSaleTax).performClick();
        ListView taxes = (ListView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        taxes.performItemClick(null, 0, 0);
        activity.findViewById(R.id.btnDiscount).performClick();
        AlertDialog discount = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) discount.findViewById(R.id.txtDiscountPercentage)).setText("20");
        assertEquals("20.00", ((EditText) discount.findViewById(R.id.txtDiscountAmount)).getText().toString());
        pressInLatestDialog(R.id.confirm_button);

        assertTrue(screen.tvTotalAccount.getText().toString().contains("88.00"));
        assertEquals("88", screen.tvCashPaymentAmount.getText().toString());
        activity.findViewById(R.id.btnCompleteOrder).performClick();
        pressInLatestDialog(R.id.confirm_button);
        Order order = app().getOrderService().getOrderList(Constants.OrderState.ORDER_COMPLETED.getCode()).get(0);
        assertEquals(8800, order.getTotalAmount(), 0.001);
        assertEquals(2000, order.getDiscount().getAmount(), 0.001);
    }

    @Test
    public void aDiscountAboveTheSubtotalIsRefusedAndAnUnderpaidOrderIsNotStored() {
        addMeal(301, "Soup", 12, "Food", null);
        CashierUserActivity activity = startCashier(8);
        QuickOrderFragment screen = quickOrder(activity);
        tapProduct(screen, "Soup");

        activity.findViewById(R.id.btnDiscount).performClick();
        ((EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.txtDiscountAmount)).setText("50");
        pressInLatestDialog(R.id.confirm_button);
        assertNull(AppData.discount);
        assertEquals(0.0, AppData.discountAmount, 0.001);

        screen.tvCashPaymentAmount.setText("10");
        assertTrue(screen.tvRemainPayment.getText().toString().contains("2.00"));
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
        tapProduct(screen, "Water");
        tapProduct(screen, "Water");
        assertEquals(6.0, AppData.price, 0.001);

        screen.summaryListView.performItemClick(null, 0, 0);
        ((EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.edtIkram)).setText("1");
        pressInLatestDialog(R.id.confirm_button);
        assertEquals(3.0, AppData.price, 0.001);

        screen.tvCashPaymentAmount.setText("3");
        activity.findViewById(R.id.btnCompleteOrder).performClick();
        pressInLatestDialog(R.id.confirm_button);
        Order order = app().getOrderService().getOrderList().get(0);
        Order.OrderItem item = app().getOrderService().getOrderItemListByOrderId(order.getId()).get(0);
        assertEquals(2000, item.getQuantity());
        assertEquals(1000, item.getIkram());
        assertEquals(300, order.getTotalAmount(), 0.001);
    }
}
