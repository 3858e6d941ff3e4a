/*
 * Checks the incoming-call popup: when a ringing broadcast carries a number that matches a locally
 * stored customer, the customer is shown in a toast. Before each test the device is given an
 * ANDROID_ID. The first test follows the app's own path: it grants the phone permission, logs in
 * as a cashier and runs the CallPopupService that the role screen started. The second starts the
 * service directly. In both, the main looper is drained after the broadcast so that the toast
 * exists.
 */
package com.fenmeria.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.fenmeria.model.Customer;
import com.fenmeria.services.CallPopupService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CallPopupTest {
    @org.junit.Before
    public void setUp() {
        // The device id is built from the ANDROID_ID.
        com.fenmeria.tableorders.TableOrdersTestSupport.device();
    }

    @Test
    public void withThePhonePermissionTheRoleScreenStartsThePopupAndARingingCustomerIsShown() {
        // The customer is stored with a national number and a separate country field.
        AppData.mainApplication.component.getCustomerService().insert(
                new Customer(0, "Ayse Kaya", "5321234567", "", "", "90", null), Constants.DataOperationAction.LOCALDB.getAction());
        // The user allowed the phone permission; the role screen starts the popup service, which the system runs.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
        com.fenmeria.login.LoginTestSupport.loginAs("cem", Constants.RoleCode.CASH_REGISTER.getDescription(), com.fenmeria.activity.CashierUserActivity.class);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // Other services may be started first, so started intents are skipped until one names the
        // popup service.
        while (!CallPopupService.class.getName().equals(started.getComponent().getClassName())) {
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        }
        // Built from the started intent and given one start command, after which the app's
        // receiver flag must be set.
        Robolectric.buildService(CallPopupService.class, started).create().startCommand(0, 1);
        assertTrue(AppData.callReceiverState);

        // The incoming number "+90 532 123 45 67" has a prefix and spaces, yet it must match the
        // stored "5321234567".
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("android.intent.action.PHONE_STATE")
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, "+90 532 123 45 67"));
        shadowOf(Looper.getMainLooper()).idle();
        // The toast shows the name, a newline and the number in its stored form.
        assertEquals("Ayse Kaya\n5321234567", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anInternationalCallIsParsedForItsCountryAndFindsTheLocallyStoredCustomer() {
        AppData.mainApplication.component.getCustomerService().insert(
                new Customer(0, "Mehmet Can", "05329876543", "", "", "", null), Constants.DataOperationAction.LOCALDB.getAction());
        // Started without a permission grant or a login, so the match depends only on the service
        // and the stored data.
        Robolectric.buildService(CallPopupService.class).create().startCommand(0, 1);
        // "+905329876543" must be parsed for its country and find the customer stored as
        // "05329876543", with a leading zero.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("android.intent.action.PHONE_STATE")
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, "+905329876543"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Mehmet Can\n05329876543", ShadowToast.getTextOfLatestToast());
    }
}
