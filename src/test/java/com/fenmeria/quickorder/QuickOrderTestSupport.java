package com.fenmeria.quickorder;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.fenmeria.activity.CashierUserActivity;
import com.fenmeria.activity.quickorder.OrderProductsContentFragment;
import com.fenmeria.activity.quickorder.QuickOrderFragment;
import com.fenmeria.cloud.dagger.AppComponent;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.fenmeria.model.Meal;
import com.fenmeria.model.MealCategory;
import com.fenmeria.model.OrderBuilder;
import com.fenmeria.model.User;
import com.reposwaiter.R;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** Shared steps of the sale-screen and active-orders tests: data through the app's services, the cashier's screen, taps. */
public final class QuickOrderTestSupport {
    public static final String LOCAL = Constants.DataOperationAction.LOCALDB.getAction();

    private QuickOrderTestSupport() {
    }

    /** The app's services; a device has an ANDROID_ID, from which the cloud layer builds its device id. */
    public static AppComponent app() {
        android.provider.Settings.Secure.putString(AppData.mainApplication.getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID, "device1");
        return AppData.mainApplication.component;
    }

    /** A meal of the given category (made when missing), with its stock. */
    public static Meal addMeal(long id, String name, double price, String category, Integer stock) {
        MealCategory found = null;
        for (MealCategory c : app().getMealCategoryService().getMealCategoryList()) {
            if (c.getCategoryName().equals(category)) found = c;
        }
        if (found == null) {
            app().getMealCategoryService().insert(new MealCategory(-1, category, 0), LOCAL);
            return addMeal(id, name, price, category, stock);
        }
        Meal meal = new Meal(id, name, price, found.getId(), category, 1, 1, "Kitchen", stock, "BC" + id, price / 2,
                null, "pcs", 0, 0, "", 0, 0, 0, 0);
        app().getMealService().update(meal, LOCAL);
        return meal;
    }

    /** An order stored through the order service, in the given state and type. */
    public static long addOrder(double total, int state, int type) {
        return app().getOrderService().insert(new OrderBuilder().id(-1L).created(new java.util.Date()).orderState(state)
                .totalAmount(total).orderType(type).tableHistoryId(-1L).action(Constants.Action.INSERT).build(), LOCAL);
    }

    /** Logs in as a cashier and opens the cashier's screen on a section. */
    public static CashierUserActivity startCashier(int section) {
        app().getUserService().insert(new User(0L, "cashier", "", Constants.RoleCode.CASH_REGISTER.getDescription(), 1, null, null, null), LOCAL);
        AppData.user = app().getUserService().getUser("cashier");
        // The day was started (the drawer's start of day): sales are refused before it.
        com.fenmeria.activity.DayOperations.startOrEnd(app().getSettingsService(), true);
        com.fenmeria.login.LoginTestSupport.launchLogin();
        newProcess();
        CashierUserActivity activity = Robolectric.buildActivity(CashierUserActivity.class).setup().get();
        activity.displayView(section);
        idle();
        return activity;
    }

    /** A new process: the app starts with an empty cart and no discount or tax. */
    public static void newProcess() {
        AppData.ORDER_CART_ITEM_LIST.clear();
        AppData.searchedOrderProductList.clear();
        AppData.price = 0;
        AppData.discount = null;
        AppData.discountAmount = 0;
        AppData.saleTax = null;
        AppData.isSaleTaxSelected = false;
        AppData.taxAmount = 0;
        AppData.animationState = false;
        QuickOrderFragment.cashPaymentAmount = 0;
        QuickOrderFragment.creditPaymentAmount = 0;
        QuickOrderFragment.ticketPaymentAmount = 0;
    }

    public static QuickOrderFragment quickOrder(CashierUserActivity activity) {
        return (QuickOrderFragment) activity.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
    }

    /** Taps the product row with this name on the shown product page. */
    public static void tapProduct(QuickOrderFragment screen, String name) {
        for (Fragment page : screen.getChildFragmentManager().getFragments()) {
            if (!(page instanceof OrderProductsContentFragment) || page.getView() == null) continue;
            ListView list = page.getView().findViewById(R.id.productList);
            list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 800, 2000);
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                if (name.equals(((TextView) row.findViewById(R.id.tvMealName)).getText().toString())) {
                    row.findViewById(R.id.primary_target).performClick();
                    idle();
                    return;
                }
            }
        }
        throw new AssertionError("no product row " + name);
    }

    /** Presses a button of the newest dialog. */
    public static void pressInLatestDialog(int buttonId) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.findViewById(buttonId).performClick();
        idle();
    }

    /** The first view of the newest dialog that matches. */
    public static android.view.View inLatestDialog(java.util.function.Predicate<android.view.View> match) {
        java.util.ArrayDeque<android.view.View> views = new java.util.ArrayDeque<>();
        views.add(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView());
        while (!views.isEmpty()) {
            android.view.View view = views.poll();
            if (match.test(view)) return view;
            if (view instanceof android.view.ViewGroup) {
                for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) views.add(((android.view.ViewGroup) view).getChildAt(i));
            }
        }
        throw new AssertionError("not in the dialog");
    }

    /** A network cash printer on loopback, with the settings that point the app at it. */
    public static java.net.ServerSocket cashPrinter() throws java.io.IOException {
        java.net.ServerSocket printer = new java.net.ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress());
        printer.setSoTimeout(10000);
        AppData.printerTypeCash = "ETHERNET";
        AppData.EthPrinterIpAddressCash = "localhost";
        AppData.EthPrinterIpPortCash = String.valueOf(printer.getLocalPort());
        return printer;
    }

    /** The text of the next slip the printer receives. */
    public static String printed(java.net.ServerSocket printer) throws java.io.IOException {
        try (java.net.Socket socket = printer.accept()) {
            return new String(socket.getInputStream().readAllBytes(), java.nio.charset.StandardCharsets.ISO_8859_1);
        }
    }

    /** The SMS gateway on loopback, with the settings that point the app at it and its account. */
    public static com.fenmeria.stubserver.SmsGatewayStubServer smsGateway() throws java.io.IOException {
        com.fenmeria.stubserver.SmsGatewayStubServer gateway = new com.fenmeria.stubserver.SmsGatewayStubServer("user", "secret");
        app().getSettingsService().insertOrUpdate("NETGSM_URL", gateway.url());
        app().getSettingsService().insertOrUpdate("NETGSM_USER", "user");
        app().getSettingsService().insertOrUpdate("NETGSM_PASSWORD", "secret");
        return gateway;
    }
}
