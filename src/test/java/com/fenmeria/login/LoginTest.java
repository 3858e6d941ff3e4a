/*
 * Robolectric tests of the login screen. Users are added through the app's user service, and a
 * login is done by swiping the carousel, typing a password and pressing Login through
 * LoginTestSupport. Each check reads either the activity that was started or the latest dialog's
 * message. The tests cover the users of a new install, password checks, card taps, remember-me and
 * logout. They also cover problem reports, the upgrade, subscription-expiry and order-limit
 * dialogs, which all switch to another user, and the in-app update flow and the account icon.
 * AppData's static fields persist between tests in the sandbox, so licence fields are cleared
 * after each test.
 */
package com.fenmeria.login;

import static com.fenmeria.login.LoginTestSupport.addUser;
import static com.fenmeria.login.LoginTestSupport.latestDialogMessage;
import static com.fenmeria.login.LoginTestSupport.launchLogin;
import static com.fenmeria.login.LoginTestSupport.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.fenmeria.activity.ServiceUserActivity;
import com.fenmeria.cloud.AccountProfileActivity;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.fenmeria.quickorder.QuickOrderTestSupport;
import com.reposwaiter.R;
import org.robolectric.shadows.ShadowAlertDialog;

import com.fenmeria.activity.CashierUserActivity;
import com.fenmeria.activity.LoginActivity;
import com.fenmeria.model.Constants.RoleCode;

import org.junit.Test;
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import java.lang.reflect.Field;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Test
    public void aNewInstallShowsItsAdminAndServiceUsersAndLetsTheAdminInWithoutPassword() {
        LoginActivity activity = launchLogin();

        // A new install has exactly two users, Admin at position 0 and Service at position 1.
        // Selecting a card fills the name and role fields.
        assertEquals(2, activity.carouselPicker.getAdapter().getCount());
        activity.carouselPicker.setCurrentItem(1);
        assertEquals("Service", activity.txtUserName.getText().toString());
        assertEquals("SERVICE", activity.txtUserRole.getText().toString());
        // The Admin's empty password is accepted, and the admin role opens the service screen.
        assertEquals(ServiceUserActivity.class.getName(), login(activity, "Admin", "").getComponent().getClassName());
    }

    @Test
    public void rightPasswordOpensTheRoleScreen() {
        // The cash-register role leads to the cashier screen.
        addUser("ayse", "1234", RoleCode.CASH_REGISTER.getDescription());
        Intent opened = login(launchLogin(), "ayse", "1234");
        assertEquals(CashierUserActivity.class.getName(), opened.getComponent().getClassName());
    }

    @Test
    public void tappingAPasswordlessUsersCardLogsIn() {
        addUser("ayse", "1234", RoleCode.CASH_REGISTER.getDescription());
        addUser("mehmet", "", RoleCode.KITCHEN.getDescription());
        // The password is left empty for the kitchen user, so tapping its card image logs in at
        // once.
        LoginActivity activity = launchLogin();
        // Login screens of earlier tests in this sandbox were never destroyed; only this one is open.
        AppData.mCarouselObserver.retainAll(java.util.Collections.singleton(activity));
        // The cards are in name order after the new install's Admin and Service: ayse, mehmet.
        activity.carouselPicker.findViewWithTag(3).findViewById(R.id.iv).performClick();

        assertEquals("mehmet", activity.txtUserName.getText().toString());
        // The kitchen role's screen is what gets started, without Login being pressed.
        assertEquals(com.fenmeria.activity.KitchenUserActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wrongOrEmptyPasswordIsRefused() {
        addUser("ayse", "1234", RoleCode.CASH_REGISTER.getDescription());
        LoginActivity activity = launchLogin();

        // login returns null because no activity was started, and the refusal appears in a dialog.
        // A wrong password and an empty one each get their own message.
        assertNull(login(activity, "ayse", "9999"));
        assertEquals("Wrong password", latestDialogMessage());
        assertNull(login(activity, "ayse", ""));
        assertEquals("Please enter your password", latestDialogMessage());
    }

    @Test
    public void rememberMeSkipsThePasswordUntilAnAdminLogsOut() {
        addUser("boss", "1234", RoleCode.ADMIN.getDescription());
        LoginActivity activity = launchLogin();
        // The user's card (after the new install's Admin and Service), then the box.
        activity.carouselPicker.setCurrentItem(2);
        // The box is ticked on the chosen user's card before Login, so the choice is stored for
        // that user.
        activity.chkRememberMe.setChecked(true);
        Intent opened = login(activity, "boss", "1234");
        // On a new launch, the remembered user's password row is hidden.
        assertEquals(View.GONE, launchLogin().llPassword1.getVisibility());

        ServiceUserActivity service = org.robolectric.Robolectric.buildActivity(ServiceUserActivity.class, opened).setup().get();
        // Logging out from the service screen's drawer ends the remembering. The next launch still
        // preselects the same user but asks for the password again.
        LoginTestSupport.drawerItem(service, R.id.menu_logout);
        LoginActivity next = launchLogin();
        assertEquals("boss", next.txtUserName.getText().toString());
        assertEquals(View.VISIBLE, next.llPassword1.getVisibility());
    }

    @Test
    public void reportProblemHandsTheReportToTheMailChooser() throws Exception {
        addUser("ayse", "1234", RoleCode.CASH_REGISTER.getDescription());
        LoginActivity activity = launchLogin();
        activity.findViewById(R.id.btnReportProblem).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edtReportMessage)).setText("printer does not print");
        dialog.findViewById(R.id.confirm_button).performClick();

        Intent started = null;
        // The chooser is started only after work off the main thread. The loop sleeps and drains
        // the main looper up to 100 times, about ten seconds in all, and stops at the first
        // started activity.
        for (int i = 0; i < 100 && started == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            started = shadowOf(activity).getNextStartedActivity();
        }
        assertEquals(Intent.ACTION_CHOOSER, started.getAction());
        // The chooser wraps the mail intent as EXTRA_INTENT, and the typed report must be in that
        // intent's body text.
        Intent mail = started.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("printer does not print"));
    }

    @Test
    public void upgradeDialogOpensTheMarketAsAdmin() {
        addUser("ayse", "1234", RoleCode.CASH_REGISTER.getDescription());
        // The flag is read when the login screen launches, so the upgrade dialog is already
        // showing after launch.
        AppData.isUpgrade = true;
        LoginActivity activity = launchLogin();
        assertEquals(activity.getString(R.string.upgradeMessage), latestDialogMessage());
        ShadowAlertDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();

        // Confirming logs in as Admin instead of the current user. The extra market=1 is what
        // makes the service screen go straight to the market.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(ServiceUserActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(1, opened.getIntExtra("market", 0));
        assertEquals("Admin", activity.txtUserName.getText().toString());
        // The flag is cleared once it has been handled, so the next launch does not show the
        // dialog again.
        assertFalse(AppData.isUpgrade);
        ServiceUserActivity service = org.robolectric.Robolectric.buildActivity(ServiceUserActivity.class, opened).setup().get();
        assertEquals(com.fenmeria.activity.market.ServiceMarketActivity.class.getName(), shadowOf(service).getNextStartedActivity().getComponent().getClassName());
    }

    @org.junit.After
    public void clearLicenceState() {
        AppData.isExpired = false;
        AppData.expireDate = null;
    }

    @Test
    public void expiredSubscriptionAtLoginOpensTheMarketAsAdmin() {
        addUser("ayse", "1234", RoleCode.CASH_REGISTER.getDescription());
        AppData.expireDate = null;
        // A stored expiry that has already passed makes the login refuse the cashier and show the
        // subscription-expired dialog instead.
        AppData.mainApplication.component.getSettingsService().insertOrUpdate("EXPIRE_DATE", "2020/01/01 00:00:00");
        LoginActivity activity = launchLogin();

        assertNull(login(activity, "ayse", "1234"));
        assertEquals(activity.getString(R.string.subscriptionExpiredMessage), latestDialogMessage());
        ShadowAlertDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();

        Intent opened = shadowOf(activity).getNextStartedActivity();
        // As with the upgrade, confirming signs in as Admin with market=1, and the service screen
        // opens the market.
        assertEquals(1, opened.getIntExtra("market", 0));
        assertEquals("Admin", activity.txtUserName.getText().toString());
        ServiceUserActivity service = org.robolectric.Robolectric.buildActivity(ServiceUserActivity.class, opened).setup().get();
        assertEquals(com.fenmeria.activity.market.ServiceMarketActivity.class.getName(), shadowOf(service).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pastTheFreeOrderLimitTheServiceUserIsAlertedAndSignedIn() {
        addUser("ayse", "1234", RoleCode.CASH_REGISTER.getDescription());
        // The loop runs from 0 up to and including the limit, which stores one completed order
        // more than the limit.
        for (int i = 0; i <= Constants.ORDERSIZELIMITPLAYSTORE; i++) {
            QuickOrderTestSupport.addOrder(10, Constants.OrderState.ORDER_COMPLETED.getCode(), 1);
        }
        LoginActivity activity = launchLogin();

        assertNull(login(activity, "ayse", "1234"));
        // Past the limit, the cashier is refused with a message about the order limit.
        assertEquals(activity.getString(R.string.orderLimitMessage), latestDialogMessage());
        ShadowAlertDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();

        Intent opened = shadowOf(activity).getNextStartedActivity();
        // Confirming switches the carousel to the Service user. The started service screen then
        // shows its own order-size alert.
        assertEquals("Service", activity.txtUserName.getText().toString());
        org.robolectric.Robolectric.buildActivity(ServiceUserActivity.class, opened).setup();
        assertEquals(activity.getString(R.string.orderSizeAlert), latestDialogMessage());
        // The user the dialog switched to is the one signed in on the service screen.
        assertEquals("Service", AppData.user.getUsername());
    }

    @Test
    public void anAvailableUpdateIsDownloadedAndOffersTheRestart() throws Exception {
        // Only create runs at this point. The update manager has to be replaced before start and
        // resume, because those steps run the update check.
        org.robolectric.android.controller.ActivityController<LoginActivity> controller = org.robolectric.Robolectric.buildActivity(LoginActivity.class).create();
        LoginActivity activity = controller.get();
        // The Play update service can't be had: the library's own fake stands in for it, with the
        // screen's install listener on it as onCreate registers it on the real one.
        FakeAppUpdateManager fake = new FakeAppUpdateManager(activity);
        Field listener = LoginActivity.class.getDeclaredField("installListener");
        listener.setAccessible(true);
        // The private listener field is read by reflection so that the fake reports install states
        // to the same listener the screen registered.
        fake.registerListener((InstallStateUpdatedListener) listener.get(activity));
        activity.appUpdateManager = fake;
        fake.setUpdateAvailable(83);
        controller.start().resume();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(fake.isConfirmationDialogVisible());
        // The screen asks for a flexible update, so the download runs in the background while the
        // screen stays usable.
        assertEquals(AppUpdateType.FLEXIBLE, (int) fake.getTypeForUpdateInProgress());
        fake.userAcceptsUpdate();
        fake.downloadStarts();
        fake.downloadCompletes();
        shadowOf(Looper.getMainLooper()).idle();
        // When the download completes, the screen shows a snackbar. Its action starts the install,
        // which the fake shows as its install splash screen.
        activity.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        assertTrue(fake.isInstallSplashScreenVisible());
    }

    @Test
    public void accountIconOpensTheAccountProfile() {
        LoginActivity activity = launchLogin();
        activity.findViewById(R.id.imgAccountProfile).performClick();
        // The account icon needs no login and opens the account profile screen directly.
        assertEquals(AccountProfileActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
