/*
 * Base screen for the user roles. onCreate loads the subclass layout, takes the user, settings and
 * payment services from the app component, routes drawer taps through onDrawerItem to displayView,
 * and adds this screen to the connection, cloud-admonition and cloud-sync observer lists;
 * onDestroy removes it from each of them. displayView turns a section number into a fragment in
 * frame_container. onResume stamps LAST_INTERACTION and starts a one-minute repeating timer with
 * CashierUserTimerTask, onUserInteraction refreshes the stamp, and onPause cancels the timer.
 * Subclasses supply the layout, the connection class id and the settings-page listener, and may
 * also supply a snackbar action and a licence dialog.
 */
package com.fenmeria.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.fenmeria.activity.activeorders.ActiveOrdersFragment;
import com.fenmeria.activity.customermanagement.CustomerManagementFragment;
import com.fenmeria.activity.expensemanagement.ExpenseManagementFragment;
import com.fenmeria.activity.general.TableRezervationFragment;
import com.fenmeria.activity.mealmanagement.MealManagementFragment;
import com.fenmeria.activity.menumanagement.MenuManagementFragment;
import com.fenmeria.activity.onlineorders.OnlineOrdersFragment;
import com.fenmeria.activity.report.ReportFragment;
import com.fenmeria.activity.settings.CashUserSettingsFragment;
import com.fenmeria.activity.stockmanagement.StockManagementFragment;
import com.fenmeria.activity.tablemanagement.TableManagementFragment;
import com.fenmeria.activity.tableorders.TableOrdersFragment;
import com.fenmeria.activity.usermanagement.UserManagementFragment;
import com.fenmeria.activity.usermanagement.UserManagementSettings;
import com.fenmeria.model.AppData;
import com.fenmeria.services.PaymentServiceImpl;
import com.fenmeria.services.SettingsService;
import com.fenmeria.services.UserService;
import com.google.android.material.navigation.NavigationView;
import com.reposwaiter.R;

import java.util.Timer;

/**
 * Base of the role screens: the drawer with its sections, the cloud-state toolbar icons and the
 * idle-state timer that sends an idle screen back to the login.
 */
public abstract class IdleStateCheckFragmentAppCompactActivity extends AppCompatActivity
        implements com.fenmeria.cashObserver.InternetConnectionObserver, com.fenmeria.cashObserver.CloudAdmonitionObserver {
    /** Milliseconds without a touch before the screen goes back to the login (the cashier settings' time); 0 keeps it open. */
    public static final String IDLE_TIMEOUT = "editText_time";
    /**
     * Preference key for the epoch-millisecond time of the last touch. onUserInteraction and
     * onResume write it and checkIdleState reads it; a missing value reads as 0.
     */
    public static final String LAST_INTERACTION = "lastInteraction";
    /**
     * Request code sent with the phone-permission request; onRequestPermissionsResult reacts only
     * to this code.
     */
    public static final int PHONE_PERMISSION_REQUEST = 125;
    /** The management sections' numbers for displayView. */
    public static final int MEAL_MANAGEMENT = 1, MENU_MANAGEMENT = 2, CUSTOMER_MANAGEMENT = 3,
            EXPENSE_MANAGEMENT = 4, TABLE_MANAGEMENT = 5, TABLE_REZERVATION = 6, REPORTS = 12, SETTINGS = 13, STOCK_MANAGEMENT = 14,
            USER_MANAGEMENT = 7;

    public DrawerLayout drawerLayout;
    /**
     * Wraps drawerLayout. btnMenu opens it, and it is closed before each tapped drawer item is
     * handled.
     */
    public RoleDrawer drawer;
    public NavigationView navigationView;
    public UserService userService;
    public SettingsService settingsService;
    public PaymentServiceImpl paymentService;
    /**
     * Set in onCreateOptionsMenu and null until the menu is inflated, which is why
     * onConnectionStateChanged checks connectedIcon first.
     */
    public MenuItem connectedIcon;
    public MenuItem noConnectedIcon;
    /**
     * A new Timer is made on each onResume because a cancelled java.util.Timer cannot schedule
     * again, and onPause cancels it.
     */
    private Timer idleTimer;
    /**
     * Holds the last dialog returned by showLicenceStateDialog, so onResume can tell whether it is
     * still on screen.
     */
    private AlertDialog paymentStateDialog;
    /** Told of each change of another device written here; a change of the tables shows a snackbar that opens the table orders. */
    private final kotlin.jvm.functions.Function2<Long, String, kotlin.Unit> syncObserver = (id, tableName) -> {
        // Only changes to the meal-table table lead to a snackbar; changes to any other table are
        // ignored.
        if (com.fenmeria.model.Constants.TableName.MEALTABLE.getDescription().equals(tableName)) {
            // The view work is posted with runOnUiThread, so it runs on the UI thread whichever
            // thread reports the change.
            runOnUiThread(() -> {
                com.google.android.material.snackbar.Snackbar snackbar = com.google.android.material.snackbar.Snackbar.make(
                        findViewById(R.id.frame_container), R.string.tablesChangedFromCloud, com.google.android.material.snackbar.Snackbar.LENGTH_LONG);
                // The base class returns null here, so a screen that does not override
                // tableOrdersSnackbarAction builds the snackbar but never shows it.
                View.OnClickListener action = tableOrdersSnackbarAction(snackbar);
                if (action != null) snackbar.setAction(R.string.tableOrders, action).show();
            });
        }
        // The observer is typed as a Kotlin function, so Java code must return Unit.INSTANCE.
        return kotlin.Unit.INSTANCE;
    };
    /** The signed-in user was changed on another device: a dialog whose button is this screen's GmailHelperLambda4 case (1-4). */
    private final kotlin.jvm.functions.Function1<String, kotlin.Unit> syncActivityObserver = syncAction -> {
        runOnUiThread(() -> {
            View view = getLayoutInflater().inflate(R.layout.dialog_1button, null);
            // Not cancelable, so Back or an outside tap cannot close it; only the confirm button
            // leads on.
            AlertDialog dialog = new AlertDialog.Builder(this, R.style.AlertDialogTheme).setView(view).setCancelable(false).create();
            ((TextView) view.findViewById(R.id.txtMessage)).setText(R.string.userChangedFromCloud);
            // The case is picked from the runtime type: cashier 1, kitchen 2, service 3, and any
            // other screen 4.
            int classId = this instanceof CashierUserActivity ? 1 : this instanceof KitchenUserActivity ? 2 : this instanceof ServiceUserActivity ? 3 : 4;
            view.findViewById(R.id.confirm_button).setOnClickListener(new com.fenmeria.util.GmailHelperLambda4(classId, this, syncAction));
            dialog.show();
        });
        return kotlin.Unit.INSTANCE;
    };

    /**
     * The layout must contain toolbar, drawer_layout, nav_view, btnMenu and frame_container,
     * because onCreate and displayView look them up by id.
     */
    protected abstract int layoutId();

    /** The classId of ConnectionStateRunnable for this screen (0 waiter, 1 cashier, 2 kitchen, else service). */
    protected abstract int connectionClassId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must come before every findViewById below. Subclasses use navigationView
        // and settingsService right after super.onCreate, so both are filled in here.
        super.onCreate(savedInstanceState);
        setContentView(layoutId());
        setSupportActionBar(findViewById(R.id.toolbar));
        userService = AppData.mainApplication.component.getUserService();
        settingsService = AppData.mainApplication.component.getSettingsService();
        paymentService = AppData.mainApplication.component.getPaymentService();
        drawerLayout = findViewById(R.id.drawer_layout);
        drawer = new RoleDrawer(drawerLayout);
        navigationView = findViewById(R.id.nav_view);
        // The drawer is closed first. The result of onDrawerItem tells NavigationView whether to
        // mark the item as selected.
        navigationView.setNavigationItemSelectedListener(item -> {
            drawer.closeDrawer();
            return onDrawerItem(item.getItemId());
        });
        findViewById(R.id.btnMenu).setOnClickListener(v -> drawer.openDrawer());
        // These are static lists. Without the removal in onDestroy they would keep finished
        // screens and still call them.
        AppData.mInternetConnectionObservers.add(this);
        AppData.mCloudAdmonitionObservers.add(this);
        // Past VOTE_ORDER_COUNT orders the user is asked for a rating.
        new com.fenmeria.util.VoteHelper(this).checkVoteDialogEnable();
        // The same final lambda objects are removed in onDestroy, so the removal matches the ones
        // added here.
        com.fenmeria.cloud.repositories.CloudDataSyncRepository.syncObservers.add(syncObserver);
        com.fenmeria.cloud.repositories.CloudDataSyncRepository.syncActivityObservers.add(syncActivityObserver);
        // The phone state (the caller-ID popup, the SIM country) is the one runtime permission the app declares.
        if (androidx.core.content.ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_PHONE_STATE) != android.content.pm.PackageManager.PERMISSION_GRANTED) {
            androidx.core.app.ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.READ_PHONE_STATE}, PHONE_PERMISSION_REQUEST);
        } else {
            // With the permission already granted, the caller-ID service starts at once; otherwise
            // it starts from onRequestPermissionsResult after a grant.
            startService(new android.content.Intent(this, com.fenmeria.services.CallPopupService.class));
        }
    }

    /** A granted phone permission starts the caller-ID popup; a refused one: the dialog's Settings button (appSettingsListener) opens the app's settings page. */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked, since just one permission is requested.
        if (requestCode == PHONE_PERMISSION_REQUEST && grantResults.length > 0 && grantResults[0] == android.content.pm.PackageManager.PERMISSION_GRANTED) {
            startService(new android.content.Intent(this, com.fenmeria.services.CallPopupService.class));
        } else if (requestCode == PHONE_PERMISSION_REQUEST && grantResults.length > 0) {
            View view = getLayoutInflater().inflate(R.layout.dialog_2button, null);
            AlertDialog dialog = new AlertDialog.Builder(this, R.style.AlertDialogTheme).setView(view).create();
            ((TextView) view.findViewById(R.id.txtMessage)).setText(R.string.phonePermissionNeeded);
            // The subclass decides what the confirm button does, through appSettingsListener.
            view.findViewById(R.id.confirm_button).setOnClickListener(appSettingsListener(dialog));
            view.findViewById(R.id.cancel_button).setOnClickListener(new LoginActivityDismissClickListener(dialog, 0));
            dialog.show();
        }
    }

    /** This screen's dialog listener case that opens the app's Android settings page. */
    protected abstract View.OnClickListener appSettingsListener(AlertDialog dialog);

    /** The table-orders action of this screen's snackbar for tables changed on another device; null shows none. */
    protected View.OnClickListener tableOrdersSnackbarAction(com.google.android.material.snackbar.Snackbar snackbar) {
        return null;
    }

    /** The offline warning of the cloud writes; closing it lets the next one show. */
    @Override
    public void onOperationProcessed() {
        // Posted to the UI thread because the observer calls it. Both buttons close the dialog, so
        // the dismiss listener runs after either; "never show" also stores
        // CLOUD_CONNECTION_DIALOG_NEVER_SHOW_AGAIN as "true".
        runOnUiThread(() -> new androidx.appcompat.app.AlertDialog.Builder(this)
                .setMessage(R.string.cloudOfflineWarning)
                .setPositiveButton(R.string.ok, null)
                .setNegativeButton(R.string.cloudOfflineNeverShow, (d, w) -> settingsService.insertOrUpdate("CLOUD_CONNECTION_DIALOG_NEVER_SHOW_AGAIN", "true"))
                .setOnDismissListener(d -> AppData.isShowingCloudOperationInternetConnectionAdmonition.set(false))
                .show());
    }

    @Override
    protected void onDestroy() {
        // Undoes each registration made in onCreate, before the activity is torn down.
        AppData.mInternetConnectionObservers.remove(this);
        AppData.mCloudAdmonitionObservers.remove(this);
        com.fenmeria.cloud.repositories.CloudDataSyncRepository.syncObservers.remove(syncObserver);
        com.fenmeria.cloud.repositories.CloudDataSyncRepository.syncActivityObservers.remove(syncActivityObserver);
        super.onDestroy();
    }

    /** Drawer items; subclasses add their own before falling back here. */
    protected boolean onDrawerItem(int itemId) {
        // Subclasses test their own ids first and fall through to here. Most items pick a section
        // number; user settings opens its own activity and logout leaves the screen.
        if (itemId == R.id.menu_quickorder) {
            displayView(8);
        } else if (itemId == R.id.menu_tableorders) {
            displayView(11);
        } else if (itemId == R.id.menu_activeorders) {
            displayView(0);
        } else if (itemId == R.id.menu_onlineorders) {
            displayView(17);
        } else if (itemId == R.id.menu_getirorders) {
            displayView(15);
        } else if (itemId == R.id.menu_mealmanagement) {
            displayView(MEAL_MANAGEMENT);
        } else if (itemId == R.id.menu_menumanagement) {
            displayView(MENU_MANAGEMENT);
        } else if (itemId == R.id.menu_customermanagement) {
            displayView(CUSTOMER_MANAGEMENT);
        } else if (itemId == R.id.menu_expensemanagement) {
            displayView(EXPENSE_MANAGEMENT);
        } else if (itemId == R.id.menu_tablemanagement) {
            displayView(TABLE_MANAGEMENT);
        } else if (itemId == R.id.menu_tablerezervation) {
            displayView(TABLE_REZERVATION);
        } else if (itemId == R.id.menu_usermanagement) {
            displayView(USER_MANAGEMENT);
        } else if (itemId == R.id.menu_usersettings) {
            startActivity(new Intent(this, UserManagementSettings.class));
        } else if (itemId == R.id.menu_reports) {
            displayView(REPORTS);
        } else if (itemId == R.id.menu_settings) {
            displayView(SETTINGS);
        } else if (itemId == R.id.menu_stockmanagement) {
            displayView(STOCK_MANAGEMENT);
        } else if (itemId == R.id.menu_logout) {
            logout();
        } else {
            // An unknown id returns false, so NavigationView does not mark it selected and the
            // caller knows it was not handled.
            return false;
        }
        return true;
    }

    /** A section that handles Back itself (IOnBackPressed returns true) keeps the screen. */
    @Override
    public void onBackPressed() {
        // The section is looked up in frame_container, where displayView places it.
        androidx.fragment.app.Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.frame_container);
        // Default Back handling runs when the fragment does not implement IOnBackPressed or its
        // onBackPressed returns false.
        if (!(fragment instanceof com.fenmeria.util.IOnBackPressed) || !((com.fenmeria.util.IOnBackPressed) fragment).onBackPressed()) {
            super.onBackPressed();
        }
    }

    /** Shows section n in frame_container and records it in AppData.fragmentPos. */
    public void displayView(int position) {
        // Sections 0, 8, 11, 15 and 17 use plain numbers and the rest use the constants. Any other
        // number, such as 9, returns before AppData.fragmentPos or the shown fragment change.
        Fragment fragment;
        switch (position) {
            case 0:
                fragment = new ActiveOrdersFragment();
                break;
            case 8:
                fragment = com.fenmeria.activity.quickorder.QuickOrderFragment.newInstance(
                        com.fenmeria.model.Constants.OrderType.REST_ORDER.getCode(), com.fenmeria.model.Constants.OrderActionType.QUICK_ORDER.getCode(), -1L, -1L);
                break;
            case 11:
                fragment = new TableOrdersFragment();
                break;
            case 15:
                fragment = new com.fenmeria.getir.activity.CashRegisterGetir();
                break;
            case 17:
                fragment = new OnlineOrdersFragment();
                break;
            case MEAL_MANAGEMENT:
                fragment = new MealManagementFragment();
                break;
            case MENU_MANAGEMENT:
                fragment = new MenuManagementFragment();
                break;
            case CUSTOMER_MANAGEMENT:
                fragment = new CustomerManagementFragment();
                break;
            case EXPENSE_MANAGEMENT:
                fragment = new ExpenseManagementFragment();
                break;
            case TABLE_MANAGEMENT:
                fragment = new TableManagementFragment();
                break;
            case TABLE_REZERVATION:
                fragment = new TableRezervationFragment();
                break;
            case USER_MANAGEMENT:
                fragment = new UserManagementFragment();
                break;
            case REPORTS:
                fragment = new ReportFragment();
                break;
            case SETTINGS:
                fragment = new CashUserSettingsFragment();
                break;
            case STOCK_MANAGEMENT:
                fragment = new StockManagementFragment();
                break;
            default:
                return;
        }
        // Recorded before the fragment is committed.
        AppData.fragmentPos = position;
        // commitNow runs the replace synchronously, so a lookup right after it (as in
        // onBackPressed) finds the new fragment. No back-stack entry is added, so Back does not
        // return to the previous section.
        getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, fragment).commitNow();
    }

    /**
     * Starts a fresh login screen and finishes this one; AppData.user is not cleared here.
     */
    public void logout() {
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_cloud_state, menu);
        connectedIcon = menu.findItem(R.id.menu_cloud_connected);
        noConnectedIcon = menu.findItem(R.id.menu_cloud_notconnected);
        // Both icons follow the same flag, so exactly one is visible after inflation.
        connectedIcon.setVisible(AppData.internetConnectionStatusForCloud.get());
        noConnectedIcon.setVisible(!AppData.internetConnectionStatusForCloud.get());
        return true;
    }

    /** Called by the cloud-state observer; the icons change on the UI thread. */
    @Override
    public void onConnectionStateChanged(boolean state) {
        // Changes reported before the menu exists are dropped; the icons then take the current
        // flag when the menu is inflated.
        if (connectedIcon != null) {
            // connectionClassId tells ConnectionStateRunnable which screen is running it.
            runOnUiThread(new ConnectionStateRunnable(state, connectedIcon, noConnectedIcon, connectionClassId()));
        }
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        // apply writes in the background, so each touch costs little. checkIdleState reads this
        // value.
        androidx.preference.PreferenceManager.getDefaultSharedPreferences(this).edit()
                .putLong(LAST_INTERACTION, System.currentTimeMillis()).apply();
    }

    @Override
    protected void onResume() {
        super.onResume();
        SharedPreferences prefs = androidx.preference.PreferenceManager.getDefaultSharedPreferences(this);
        // Stamping on resume means time spent paused does not count as idle.
        prefs.edit().putLong(LAST_INTERACTION, System.currentTimeMillis()).apply();
        idleTimer = new Timer();
        // The first check runs 60 s after resume and then every 60 s, so logout can come up to a
        // minute after the timeout. For example, with a 300000 ms timeout and the last touch at
        // resume plus 90 s, logout happens at the check at 420 s.
        idleTimer.schedule(new CashierUserTimerTask(this, prefs, 0), 60_000, 60_000);
        // Coming back while the payment-state dialog is still open shows no second one.
        if (paymentStateDialog == null || !paymentStateDialog.isShowing()) {
            paymentStateDialog = showLicenceStateDialog();
        }
    }

    /** The payment-state dialog this screen shows for the licence flags (PaymentExpireService, FirebaseUtil); null when none. */
    protected AlertDialog showLicenceStateDialog() {
        return null;
    }

    /**
     * The payment-state dialog of the cashier and service screens, shown by show(message, classId)
     * with the screen's case for an expired licence, a new package (payments activated) or a debt.
     */
    protected AlertDialog licenceStateDialog(java.util.function.BiFunction<String, Integer, AlertDialog> show, int expired, int upgraded, int debt) {
        // The order gives the priority: expired, then upgrade, then debt, and debt counts only
        // when it has an end date. With none of them the result is null, so the next onResume
        // tries again.
        if (AppData.isExpired) {
            return show.apply(getString(R.string.paymentStateExpired), expired);
        } else if (AppData.isUpgrade) {
            return show.apply(getString(R.string.paymentStateUpgraded), upgraded);
        } else if (AppData.isDebtor && AppData.debtEndDate != null) {
            // The debt end date is written as yyyy/MM/dd into the message.
            return show.apply(getString(R.string.paymentStateDebt, new java.text.SimpleDateFormat("yyyy/MM/dd").format(AppData.debtEndDate)), debt);
        }
        return null;
    }

    @Override
    protected void onPause() {
        // Stops the idle checks while the screen is not in front; onResume makes a new timer.
        idleTimer.cancel();
        super.onPause();
    }

    /** Run on the main thread by the idle timer: an idle screen goes back to the login. */
    public void checkIdleState(SharedPreferences prefs) {
        // A timeout of 0, or no stored timeout, turns idle logout off.
        long timeout = prefs.getLong(IDLE_TIMEOUT, 0);
        // Example: timeout 600000, last touch at 1000000 and now 1600000 give a difference of
        // 600000, which is at least the timeout, so the screen logs out.
        if (timeout > 0 && System.currentTimeMillis() - prefs.getLong(LAST_INTERACTION, 0) >= timeout) {
            logout();
        }
    }
}
