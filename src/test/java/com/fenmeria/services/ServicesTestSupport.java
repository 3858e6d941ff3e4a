package com.fenmeria.services;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

import com.fenmeria.activity.IdleStateCheckFragmentAppCompactActivity;
import com.fenmeria.activity.LoginActivity;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.fenmeria.model.User;
import com.reposwaiter.R;

import org.robolectric.Robolectric;

/** Shared by the data, service and user-management tests. */
public final class ServicesTestSupport {
    private ServicesTestSupport() {
    }

    /** A device always has an ANDROID_ID (the cloud queue stamps it); Robolectric starts without one. */
    public static void giveDeviceAnId() {
        Settings.Secure.putString(AppData.mainApplication.getContentResolver(), Settings.Secure.ANDROID_ID, "robolectric1");
    }

    /** Adds a password-less cashier, logs in on the login screen and opens the drawer item of the cashier screen. */
    public static Activity loginAsCashierAndOpen(int drawerItemId) {
        giveDeviceAnId();
        // The user allowed the phone permission that the role screens ask for.
        shadowOf(AppData.mainApplication).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
        AppData.mainApplication.component.getUserService().insert(new User(0, "boss", "", Constants.RoleCode.CASH_REGISTER.getDescription(), 1, null, null, null),
                Constants.DataOperationAction.LOCALDB.getAction());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.btnLogin.performClick();
        Intent next = shadowOf(login).getNextStartedActivity();
        IdleStateCheckFragmentAppCompactActivity cashier = (IdleStateCheckFragmentAppCompactActivity)
                Robolectric.buildActivity(next.getComponent().getClassName().equals(login.getClass().getName()) ? null : cashierClass(next), next).setup().get();
        cashier.navigationView.getMenu().performIdentifierAction(drawerItemId, 0);
        return cashier;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends IdleStateCheckFragmentAppCompactActivity> cashierClass(Intent intent) {
        try {
            return (Class<? extends IdleStateCheckFragmentAppCompactActivity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
