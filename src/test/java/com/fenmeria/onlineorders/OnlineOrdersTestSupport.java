package com.fenmeria.onlineorders;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.fenmeria.activity.CashierUserActivity;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.fenmeria.model.Customer;
import com.fenmeria.model.CustomerHistory;
import com.fenmeria.model.Order;
import com.fenmeria.model.OrderBuilder;
import com.fenmeria.model.PocketOrder;
import com.fenmeria.model.User;
import com.fenmeria.cloud.dagger.AppComponent;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Date;

/** Shared by the online-order and desk tests: a cashier screen, web-store orders through the app's services. */
public final class OnlineOrdersTestSupport {
    private OnlineOrdersTestSupport() {
    }

    /** The app's services on a device with an ANDROID_ID (the cloud device id) and no cloud account signed in. */
    static AppComponent app() {
        com.google.firebase.auth.FirebaseAuth.getInstance().signOut();
        android.provider.Settings.Secure.putString(AppData.mainApplication.getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID, "device1");
        return AppData.mainApplication.component;
    }

    /** The cashier's screen after the app's start (until the login flow lands: AppData.user set, then the activity). */
    static CashierUserActivity cashier() {
        AppComponent app = app();
        Robolectric.buildActivity(com.fenmeria.activity.LoginActivity.class).setup();
        app.getUserService().insert(new User(0, "kasa", "1234", Constants.RoleCode.CASH_REGISTER.getDescription(), 1, null, null, null),
                Constants.DataOperationAction.LOCALDB.getAction());
        AppData.user = app().getUserService().getUserList(Constants.RoleCode.CASH_REGISTER.getDescription()).get(0);
        return Robolectric.buildActivity(CashierUserActivity.class).setup().get();
    }

    /** A web-store order with its customer and delivery address, as the store's sync leaves it. */
    public static long webOrder(double total, int state, String phone) {
        Order order = new OrderBuilder().created(new Date()).orderState(state).totalAmount(total)
                .orderType(Constants.OrderType.ONLINE_ORDER.getCode()).orderItemList(new ArrayList<>())
                .paymentList(new ArrayList<>()).editHistoryList(new ArrayList<>()).build();
        long customerId = app().getCustomerService().insert(new Customer(0, "Ayse", phone, "", "", "TR", ""),
                Constants.DataOperationAction.LOCALDB.getAction());
        CustomerHistory customer = app().getCustomerService().getLastCustomerDataFromHistory(customerId);
        ContentValues address = new ContentValues();
        address.put("ID", customerId);
        address.put("CUSTOMER_HID", customer.getHistoryId());
        address.put("CUSTOMER_ID", customerId);
        address.put("PHONE", phone);
        address.put("ADDRESS", "Kadikoy");
        long addressHid = AppData.dbHelper.getWritableDatabase().insert("CUSTOMER_ADDRESSES_HISTORY", null, address);
        PocketOrder pocketOrder = new PocketOrder(0, customer.getHistoryId(), 0, "web", "new", 0, addressHid);
        pocketOrder.setOrder(order);
        pocketOrder.setCustomerHistory(customer);
        app().getPocketOrderService().insert(pocketOrder, Constants.DataOperationAction.LOCALDB.getAction());
        return pocketOrder.getOrderId();
    }

    /** Runs posted work until the condition holds (answers of the stand-in servers come on other threads). */
    static void await(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            idle();
            Thread.sleep(10);
        }
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The list of the pager page at tab (0 in progress, 1 all) inside the section's view. */
    static ListView list(View section, int tab) {
        ArrayList<ListView> found = new ArrayList<>();
        collect(section, found);
        return found.get(tab);
    }

    private static void collect(View v, ArrayList<ListView> out) {
        if (v instanceof ListView) {
            out.add((ListView) v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
