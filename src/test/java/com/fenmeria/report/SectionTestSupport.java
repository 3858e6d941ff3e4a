package com.fenmeria.report;

import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.fenmeria.activity.CashierUserActivity;
import com.fenmeria.cloud.dagger.AppComponent;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.fenmeria.model.Meal;
import com.fenmeria.model.MealCategory;
import com.fenmeria.model.Order;
import com.fenmeria.model.User;
import com.reposwaiter.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Date;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/** Shared by the report, settings and stock tests: data through the app's services, the cashier screen, waiting. */
public final class SectionTestSupport {
    public static final String LOCAL = Constants.DataOperationAction.LOCALDB.getAction();

    private SectionTestSupport() {
    }

    /** A device always has an ANDROID_ID (the cloud queue's device id); Robolectric starts without one. */
    public static AppComponent services() {
        android.provider.Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID, "0123456789abcdef");
        return AppData.mainApplication.component;
    }

    /** The cashier's screen (after the login screen, which the app starts first) with section `position` shown as its drawer shows it. */
    public static Fragment openSection(int position) {
        User cashier = new User();
        cashier.id = 1;
        cashier.username = "cashier";
        cashier.roleCode = Constants.RoleCode.CASH_REGISTER.getDescription();
        AppData.user = cashier;
        services();
        // The user allowed the phone permission that the role screens ask for.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
        Robolectric.buildActivity(com.fenmeria.activity.LoginActivity.class).setup();
        CashierUserActivity activity = Robolectric.buildActivity(CashierUserActivity.class).setup().get();
        activity.displayView(position);
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    /** A meal in category `category` (made when missing); prices in the main unit. */
    public static Meal meal(long id, String name, double price, double purchasePrice, long category, Integer stock, String qr) {
        if (services().getMealCategoryService().getName(category) == null) {
            services().getMealCategoryService().insert(new MealCategory(category, "Category" + category, (int) category), LOCAL);
        }
        Meal meal = new Meal(id, name, price, category, "Category" + category, 1, 1, "", stock, qr, purchasePrice, null, "", 0, 0, "", 0, 0, 0, 1);
        services().getMealService().update(meal, LOCAL);
        return meal;
    }

    /** A paid order as the quick-order sale builds it: quantities in thousandths, amounts and profit in the main unit. */
    public static Order sale(Date when, Meal meal, int quantity) {
        double profit = (meal.getPrice() - meal.getPurchasePrice()) * quantity;
        ArrayList<Order.OrderItem> items = new ArrayList<>();
        items.add(new Order.OrderItemBuilder().id(-1L).orderId(-1L).itemId(meal.getId()).completed(when)
                .quantity(quantity * 1000).paidQuantity(quantity * 1000).profit(profit).type(1)
                .itemHistoryId(services().getMealService().getMaxMealHistroyId(meal.getId())).build());
        Order order = new com.fenmeria.model.OrderBuilder().id(-1L).created(when).completed(when)
                .orderState(Constants.OrderState.ORDER_COMPLETED.getCode()).totalAmount(meal.getPrice() * quantity)
                .profit(profit).orderItemList(items).build();
        services().getOrderService().insert(order, LOCAL);
        return order;
    }

    /** Runs the main looper until `done` holds (background work posts back), at most 10 s. */
    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
