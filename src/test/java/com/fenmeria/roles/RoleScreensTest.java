package com.fenmeria.roles;

import static com.fenmeria.login.LoginTestSupport.drawerItem;
import static com.fenmeria.login.LoginTestSupport.latestDialogMessage;
import static com.fenmeria.login.LoginTestSupport.loginAs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.fenmeria.activity.CashierUserActivity;
import com.fenmeria.activity.KitchenUserActivity;
import com.fenmeria.activity.LoginActivity;
import com.fenmeria.activity.ServiceUserActivity;
import com.fenmeria.activity.WaiterUserActivity;
import com.fenmeria.activity.market.ServiceMarketActivity;
import com.fenmeria.activity.quickorder.QuickOrderFragment;
import com.fenmeria.activity.tableorders.TableOrdersFragment;
import com.fenmeria.cloud.AccountProfileActivity;
import com.fenmeria.cloud.services.InternetCheckBroadcastReceiver;
import com.fenmeria.cloud.services.OnlineSystemServiceForeground;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants.RoleCode;
import com.reposwaiter.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RoleScreensTest {

    private static CashierUserActivity cashier() {
        return loginAs("ayse", RoleCode.CASH_REGISTER.getDescription(), CashierUserActivity.class);
    }

    @Test
    public void cashierDrawerOpensTheSections() {
        CashierUserActivity activity = cashier();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof QuickOrderFragment);
        drawerItem(activity, R.id.menu_tableorders);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof TableOrdersFragment);
    }

    @Test
    public void cashierStartsTheDay() {
        CashierUserActivity activity = cashier();
        drawerItem(activity, R.id.menu_dayend);
        assertEquals("Begin of day", latestDialogMessage());
        ShadowAlertDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Begin of day completed", ShadowToast.getTextOfLatestToast());
        assertNotNull(activity.settingsService.getValue("startOfDay"));
        drawerItem(activity, R.id.menu_dayend);
        assertEquals("End of day", latestDialogMessage());
    }

    @Test
    public void toolbarShowsTheCloudConnection() {
        AppData.internetConnectionStatusForCloud.set(false);
        CashierUserActivity activity = cashier();
        assertTrue(activity.noConnectedIcon.isVisible());
        // Screens of earlier tests in this sandbox were never destroyed; only this one is open.
        AppData.mInternetConnectionObservers.retainAll(java.util.Collections.singleton(activity));
        ConnectivityManager manager = activity.getSystemService(ConnectivityManager.class);
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        OnlineSystemServiceForeground service = Robolectric.buildService(OnlineSystemServiceForeground.class).get();
        new InternetCheckBroadcastReceiver(service).onReceive(activity, new Intent());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.connectedIcon.isVisible());
        assertFalse(activity.noConnectedIcon.isVisible());
    }

    @Test
    public void cashierOpensAccountAndMarket() {
        CashierUserActivity activity = cashier();
        activity.navigationView.getHeaderView(0).findViewById(R.id.imgAccountProfile).performClick();
        assertEquals(AccountProfileActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.navigationView.getHeaderView(0).findViewById(R.id.btnMarket).performClick();
        assertEquals(ServiceMarketActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void logoutGoesBackToTheLogin() {
        CashierUserActivity activity = cashier();
        drawerItem(activity, R.id.menu_logout);
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void kitchenCardSizeCycles() {
        AppData.kitchenOrderCardSize = 1;
        KitchenUserActivity activity = loginAs("chef", RoleCode.KITCHEN.getDescription(), KitchenUserActivity.class);
        activity.findViewById(R.id.btnCardSize).performClick();
        assertEquals(2, AppData.kitchenOrderCardSize);
        activity.findViewById(R.id.btnCardSize).performClick();
        activity.findViewById(R.id.btnCardSize).performClick();
        assertEquals(1, AppData.kitchenOrderCardSize);
    }

    @Test
    public void kitchenForgetsTheSavedPassword() {
        KitchenUserActivity activity = loginAs("chef", RoleCode.KITCHEN.getDescription(), KitchenUserActivity.class);
        drawerItem(activity, R.id.menu_forget_password);
        ShadowAlertDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();

        assertEquals("", activity.userService.getUserWithNameAndRole(RoleCode.KITCHEN.getDescription(), "chef").getPassword());
        assertEquals("false", activity.settingsService.getValue("chef"));
    }

    @Test
    public void serviceUserStartsTheDayWithAPassword() {
        ServiceUserActivity activity = loginAs("admin", RoleCode.ADMIN.getDescription(), ServiceUserActivity.class);
        drawerItem(activity, R.id.menu_dayend);
        ListView users = ShadowAlertDialog.getLatestDialog().findViewById(R.id.lvUsers);
        users.performItemClick(null, 0, 0);
        AlertDialog password = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) password.findViewById(R.id.edtPassword)).setText("1234");
        password.findViewById(R.id.confirm_button).performClick();
        ShadowAlertDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(activity.getString(R.string.AutoBeginofDay), ShadowToast.getTextOfLatestToast());
        assertNotNull(activity.settingsService.getValue("startOfDay"));
        assertEquals(ServiceUserActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void waiterStartsOnTableOrders() {
        WaiterUserActivity activity = loginAs("ali", RoleCode.WAITER.getDescription(), WaiterUserActivity.class);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof TableOrdersFragment);
    }
}
