package com.fenmeria.login;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.fenmeria.activity.LoginActivity;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.fenmeria.model.User;
import com.reposwaiter.R;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** Shared by the login and role-screen tests: users through the app's service, a login as a user does it. */
public final class LoginTestSupport {
    private LoginTestSupport() {
    }

    /** Adds a user as the user-management screen does (the password is hashed by the service). */
    public static void addUser(String name, String password, int roleCode) {
        // A device has an ANDROID_ID; the cloud layer builds its device id from it.
        android.provider.Settings.Secure.putString(AppData.mainApplication.getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID, "device1");
        AppData.mainApplication.component.getUserService()
                .insert(new User(0, name, password, roleCode, 1, null, null, null), Constants.DataOperationAction.LOCALDB.getAction());
    }

    public static LoginActivity launchLogin() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The system runs the payment-expiry watchdog that the login screen starts.
        Intent watchdog = shadowOf(activity).peekNextStartedService();
        if (watchdog != null && com.fenmeria.services.PaymentExpireService.class.getName().equals(watchdog.getComponent().getClassName())) {
            Robolectric.buildService(com.fenmeria.services.PaymentExpireService.class, shadowOf(activity).getNextStartedService()).create().startCommand(0, 1);
        }
        // The Play watchdog, started next, runs only where a test runs it (SubscriptionTest).
        watchdog = shadowOf(activity).peekNextStartedService();
        if (watchdog != null && com.fenmeria.services.PlayStoreControllerService.class.getName().equals(watchdog.getComponent().getClassName())) {
            shadowOf(activity).getNextStartedService();
        }
        return activity;
    }

    /** Swipes the carousel to the user, types the password and clicks Login; returns the screen started, or null. */
    public static Intent login(LoginActivity activity, String name, String password) {
        for (int i = 0; i < activity.arrangedUserList.size(); i++) {
            if (activity.arrangedUserList.get(i).getUsername().equals(name)) {
                activity.carouselPicker.setCurrentItem(i);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        activity.edtPassword.setText(password);
        activity.btnLogin.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Adds the user, logs in from the launched login screen and starts the role screen that opens. */
    public static <T extends Activity> T loginAs(String name, int roleCode, Class<T> screen) {
        addUser(name, "1234", roleCode);
        Intent intent = login(launchLogin(), name, "1234");
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** A new install: the Admin it has logs in without a password (the phone permission allowed) and the service screen opens. */
    public static com.fenmeria.activity.ServiceUserActivity loginAsNewInstallAdmin() {
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
        return Robolectric.buildActivity(com.fenmeria.activity.ServiceUserActivity.class, login(launchLogin(), "Admin", "")).setup().get();
    }

    /** Clicks a drawer item as a user does. */
    public static void drawerItem(com.fenmeria.activity.IdleStateCheckFragmentAppCompactActivity activity, int itemId) {
        activity.navigationView.getMenu().performIdentifierAction(itemId, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The message text of the latest app dialog (dialog_1button / dialog_2button). */
    public static String latestDialogMessage() {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(R.id.txtMessage)).getText().toString();
    }
}
