/*
 * Checks that an order left open after a partial payment can be reopened from the active orders,
 * extended and paid in full while keeping its stored id. The test sells Tea alone through the
 * partial-payment list, opens the orders tab of the active-orders section, selects the first row
 * and presses update. It then adds Coffee to the reopened cart and pays the whole total. The cart
 * lists in AppData are static and shared by every test, so tearDown empties them.
 */
package com.fenmeria.quickorder;

import static com.fenmeria.quickorder.QuickOrderTestSupport.addMeal;
import static com.fenmeria.quickorder.QuickOrderTestSupport.app;
import static com.fenmeria.quickorder.QuickOrderTestSupport.idle;
import static com.fenmeria.quickorder.QuickOrderTestSupport.pressInLatestDialog;
import static com.fenmeria.quickorder.QuickOrderTestSupport.quickOrder;
import static com.fenmeria.quickorder.QuickOrderTestSupport.startCashier;
import static com.fenmeria.quickorder.QuickOrderTestSupport.tapProduct;
import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.fenmeria.activity.CashierUserActivity;
import com.fenmeria.activity.activeorders.ActiveOrderSamplePagerItem;
import com.fenmeria.activity.activeorders.ActiveOrdersFragment;
import com.fenmeria.activity.quickorder.QuickOrderFragment;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.fenmeria.model.Order;
import com.reposwaiter.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** A stored open order, opened from the active orders in the sale screen, is updated in place. */
@RunWith(RobolectricTestRunner.class)
public class QuickOrderUpdateTest {

    @After
    public void tearDown() {
        // Both static cart lists outlive a test; clearing them keeps one test's lines out of the
        // next test's cart.
        AppData.ORDER_CART_ITEM_LIST.clear();
        AppData.ORDER_CART_ITEM_LIST_PARTIAL.clear();
    }

    /**
     * Looks among the child fragments for the page whose "tabIndex" argument is 0; that page's
     * root view is the list of orders. It throws when no such page is attached.
     */
    private static ListView ordersTab(ActiveOrdersFragment screen) {
        for (Fragment page : screen.getChildFragmentManager().getFragments()) {
            if (page instanceof ActiveOrderSamplePagerItem && page.requireArguments().getInt("tabIndex") == 0) return (ListView) page.getView();
        }
        throw new AssertionError("no orders tab");
    }

    @Test
    public void anOpenOrderUpdatedFromTheActiveOrdersKeepsItsIdWithTheNewItemAndTotal() {
        addMeal(1101, "Tea", 10, "Drinks", 5);
        addMeal(1102, "Coffee", 15, "Drinks", null);
        // Section 8 is the sale screen, which quickOrder reads from the frame container.
        CashierUserActivity activity = startCashier(8);
        QuickOrderFragment sale = quickOrder(activity);
        tapProduct(sale, "Tea");
        tapProduct(sale, "Coffee");
        activity.findViewById(R.id.btnPartialPayment).performClick();
        sale.partiallistview.performItemClick(null, 1, 0); // Tea, the older line
        // Cash is given for the 10 of Tea alone, so Coffee is left unpaid.
        sale.tvCashPaymentAmountPartial.setText("10");
        activity.findViewById(R.id.btnCompleteOrder).performClick();
        pressInLatestDialog(R.id.confirm_button);
        // The id of the single stored order, compared at the end to show the update did not create
        // a new one.
        long id = app().getOrderService().getOrderList().get(0).getId();

        activity.displayView(0);
        idle();
        ActiveOrdersFragment active = (ActiveOrdersFragment) activity.getSupportFragmentManager().findFragmentById(R.id.frame_container);
        ListView rows = ordersTab(active);
        // The adapter builds row 0 directly and it is clicked, which selects the order without
        // laying out the list.
        rows.getAdapter().getView(0, null, rows).performClick();
        active.requireView().findViewById(R.id.btnUpdateOrder).performClick();
        idle();
        QuickOrderFragment update = quickOrder(activity);
        // The reopened cart holds one line, the Tea paid before.
        assertEquals(1, AppData.ORDER_CART_ITEM_LIST.size());
        tapProduct(update, "Coffee");
        // 25 is Tea 10 plus Coffee 15, the full total.
        update.tvCashPaymentAmount.setText("25");
        activity.findViewById(R.id.btnCompleteOrder).performClick();
        pressInLatestDialog(R.id.confirm_button);

        List<Order> orders = app().getOrderService().getOrderList();
        assertEquals(1, orders.size());
        assertEquals(id, orders.get(0).getId());
        assertEquals(Constants.OrderState.ORDER_COMPLETED.getCode(), orders.get(0).getOrderState());
        // The stored total and the single payment are in hundredths, so 25 is kept as 2500.
        assertEquals(2500, orders.get(0).getTotalAmount(), 0.001);
        assertEquals(2, app().getOrderService().getOrderItemListByOrderId(id).size());
        List<Order.Payment> payments = app().getOrderService().getOrderPaymentList(id);
        assertEquals(1, payments.size());
        assertEquals(2500, payments.get(0).getAmount(), 0.001);
        // Tea's stock drops from 5 to 4: the one Tea is counted once across both saves.
        assertEquals(4, (int) app().getMealService().getMeal(1101).getStockNumber());
        assertEquals(2, app().getOrderService().getOrderEditHistoryList(orders.get(0)).size());
        assertEquals(0, AppData.ORDER_CART_ITEM_LIST.size());
        ActiveOrdersFragment back = (ActiveOrdersFragment) activity.getSupportFragmentManager().findFragmentById(R.id.frame_container);
        // Once the order is completed, the orders tab lists nothing open.
        assertEquals(0, ordersTab(back).getAdapter().getCount());
    }
}
