/*
 * Checks three device-level paths: the boot broadcast leading to the login screen, the network
 * callback feeding the connectivity LiveData that the online orders screen observes, and the
 * online store's share text. The TableOrdersTestSupport helpers set the ANDROID_ID and open the
 * cashier on the online orders section. The second test relies on that section having registered
 * the network callback.
 */
package com.fenmeria.util;

import static com.fenmeria.tableorders.TableOrdersTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;

import androidx.lifecycle.LiveData;

import com.fenmeria.activity.CashierUserActivity;
import com.fenmeria.activity.LoginActivity;
import com.fenmeria.services.AutoOpenerService;
import com.reposwaiter.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetwork;

import java.lang.reflect.Field;
import java.util.Collections;

/** Device-level jobs: auto-open at device start, the connectivity watch, the store's share link. */
@RunWith(RobolectricTestRunner.class)
public class DeviceJobsTest {

    @Test
    public void deviceStartOpensTheLoginScreen() {
        Application app = RuntimeEnvironment.getApplication();
        // At device start the app is not in the foreground.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.emptyList());
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(AutoOpenerService.class.getName(), service.getComponent().getClassName());
        // Running the started service once is what starts the login screen.
        Robolectric.buildService(AutoOpenerService.class, service).create().startCommand(0, 1);
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void networkLossAndReturnReachTheOnlineOrdersObserver() throws Exception {
        device();
        startCashier(R.id.menu_onlineorders);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        ConnectivityManager.NetworkCallback watch = null;
        // The callback class is nested in NetworkConnectionLiveData, so its name starts with that
        // class's name; the last match is kept.
        for (ConnectivityManager.NetworkCallback cb : shadowOf(cm).getNetworkCallbacks()) {
            if (cb.getClass().getName().startsWith(NetworkConnectionLiveData.class.getName())) watch = cb;
        }
        // The nested callback's reference to its enclosing instance is read by reflection and
        // gives the LiveData itself.
        Field owner = watch.getClass().getDeclaredField("this$0");
        owner.setAccessible(true);
        LiveData<?> live = (LiveData<?>) owner.get(watch);
        // Active observers show that the online orders screen is watching it.
        assertTrue(live.hasActiveObservers());
        Network network = ShadowNetwork.newInstance(1);
        // A lost network sets the value to false and a returned one sets it to true; each value is
        // read after the main looper is drained.
        watch.onLost(network);
        idle();
        assertEquals(Boolean.FALSE, live.getValue());
        watch.onAvailable(network);
        idle();
        assertEquals(Boolean.TRUE, live.getValue());
    }

    @Test
    public void storeShareLinkFallsBackToTheLongLink() {
        device();
        app().getSettingsService().insertOrUpdate("ONLINE_RESTAURANT_DOMAIN", "www.shop.example");
        app().getSettingsService().insertOrUpdate("GOOGLE_ACCOUNT", "owner@shop.example");
        CashierUserActivity activity = startCashier(R.id.menu_onlineorders);
        shown(activity).requireView().findViewById(R.id.llshare).performClick();
        idle();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("\nhttps://shop.example\n"));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("owner@shop.example"));
    }
}
