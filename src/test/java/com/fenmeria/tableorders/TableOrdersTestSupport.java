package com.fenmeria.tableorders;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.fenmeria.activity.CashierUserActivity;
import com.fenmeria.activity.quickorder.OrderProductsContentFragment;
import com.fenmeria.cloud.dagger.AppComponent;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.fenmeria.model.Meal;
import com.fenmeria.model.MealCategory;
import com.fenmeria.model.OrderBuilder;
import com.fenmeria.model.TableModel;
import com.fenmeria.model.User;
import com.reposwaiter.R;

import org.robolectric.Robolectric;

/** Shared steps of the table-orders and management tests: data through the app's services, the cashier's screen, taps. */
public final class TableOrdersTestSupport {
    public static final String LOCAL = Constants.DataOperationAction.LOCALDB.getAction();

    private TableOrdersTestSupport() {
    }

    public static AppComponent app() {
        return AppData.mainApplication.component;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A device has an ANDROID_ID; the cloud layer builds its device id from it. */
    public static void device() {
        Settings.Secure.putString(AppData.mainApplication.getContentResolver(), Settings.Secure.ANDROID_ID, "device1");
    }

    /** Logs in as a cashier and opens a drawer section as the user does. */
    public static CashierUserActivity startCashier(int drawerItem) {
        app().getUserService().insert(new User(0L, "cashier", "", Constants.RoleCode.CASH_REGISTER.getDescription(), 1, null, null, null), LOCAL);
        // The app starts at the login screen, which loads what the role screens read.
        Robolectric.buildActivity(com.fenmeria.activity.LoginActivity.class).setup();
        AppData.user = app().getUserService().getUser("cashier");
        // The day was started (the drawer's start of day): sales are refused before it.
        com.fenmeria.activity.DayOperations.startOrEnd(app().getSettingsService(), true);
        CashierUserActivity activity = Robolectric.buildActivity(CashierUserActivity.class).setup().get();
        activity.navigationView.getMenu().performIdentifierAction(drawerItem, 0);
        idle();
        return activity;
    }

    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T shown(FragmentActivity activity) {
        return (T) activity.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    /** A table category (no screen of the first commit adds one) and a free table in it. */
    public static long addTable(long categoryId, String category, String name) {
        AppData.dbHelper.getWritableDatabase().execSQL("INSERT OR IGNORE INTO TABLE_CATEGORY (ID, NAME, POSITION) VALUES (?, ?, 0)",
                new Object[]{categoryId, category});
        int empty = Constants.MealTableStatusCode.EMPTY.getCode();
        app().getTableService().insert(new TableModel(-1L, empty, 1, name, "", empty, 0L, -1L, categoryId, 0, 0, 0), LOCAL);
        return table(name).getTableId();
    }

    public static TableModel table(String name) {
        for (TableModel t : app().getTableService().getTableList()) {
            if (t.getTableName().equals(name)) return app().getTableService().getTable(t.getTableId());
        }
        throw new AssertionError("no table " + name);
    }

    /** An open table order stored through the order service (which keeps the total in hundredths) and put on the table. */
    public static long putOrder(String tableName, double total) {
        long id = app().getOrderService().insert(LOCAL, new OrderBuilder().id(-1L).created(new java.util.Date())
                .orderState(Constants.OrderState.ORDER_RECIEVED.getCode()).totalAmount(total)
                .orderType(Constants.OrderType.TABLE_ORDER.getCode()).tableHistoryId(-1L).action(Constants.Action.INSERT).build());
        TableModel table = table(tableName);
        table.setOrderId(id);
        app().getTableService().update(table, LOCAL);
        return id;
    }

    /** A meal of the given category (made when missing). */
    public static Meal addMeal(long id, String name, double price, String category) {
        MealCategory found = null;
        for (MealCategory c : app().getMealCategoryService().getMealCategoryList()) {
            if (c.getCategoryName().equals(category)) found = c;
        }
        if (found == null) {
            app().getMealCategoryService().insert(new MealCategory(-1, category, 0), LOCAL);
            return addMeal(id, name, price, category);
        }
        Meal meal = new Meal(id, name, price, found.getId(), category, 1, 1, "Kitchen", null, "BC" + id, 0.0,
                null, "pcs", 0, 0, "", 0, 0, 0, 0);
        app().getMealService().update(meal, LOCAL);
        return meal;
    }

    /** Taps the free table in the shown table orders, the products on the sale screen it opens, and completes the order. */
    public static void orderAtTable(FragmentActivity activity, String table, String... products) {
        tapTable(shown(activity), table);
        com.fenmeria.activity.quickorder.QuickOrderFragment sale = shown(activity);
        for (String product : products) com.fenmeria.quickorder.QuickOrderTestSupport.tapProduct(sale, product);
        sale.requireView().findViewById(R.id.btnCompleteOrder).performClick();
        idle();
    }

    /** Lays out a list or grid shown in a pager so that its rows exist, as a screen would. */
    public static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 800, 2000);
    }

    /** Clicks the card of the named table in the shown table pager of host (table orders, change or merge). */
    public static void tapTable(Fragment host, String name) {
        for (Fragment page : host.getChildFragmentManager().getFragments()) {
            if (page.getView() == null) continue;
            ViewGroup grid = (ViewGroup) page.getView();
            layout(grid);
            for (int i = 0; i < grid.getChildCount(); i++) {
                View card = grid.getChildAt(i);
                if (name.equals(((TextView) card.findViewById(R.id.tvTableName)).getText().toString())) {
                    card.performClick();
                    idle();
                    return;
                }
            }
        }
        throw new AssertionError("no table card " + name);
    }
}
