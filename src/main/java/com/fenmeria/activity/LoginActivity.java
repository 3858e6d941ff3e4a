/*
 * Launcher screen. onCreate first sends the user to PermissionUtil when permissions are missing;
 * otherwise it binds the views, loads the settings, fills the carousel with the users, preselects
 * the device's last user, and starts the expiry and Play Store services. changeUser shows a user
 * and decides whether a password is needed. login checks the password, the expiry flag and the
 * order limit, records the user, starts the online service and opens the role screen. onResume
 * checks for a flexible Play update, and the install listener offers a restart once it is
 * downloaded.
 */
package com.fenmeria.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.fenmeria.model.User;
import com.fenmeria.cloud.services.SubscriptionManagementService;
import com.fenmeria.services.PaymentExpireService;
import com.fenmeria.services.PaymentServiceImpl;
import com.fenmeria.services.SettingsService;
import com.fenmeria.services.UserService;
import com.fenmeria.util.CarouselPicker;
import com.fenmeria.util.DrawableItem;
import com.fenmeria.util.LoggerUtil;
import com.fenmeria.util.SecurityUtil;
import com.fenmeria.util.UserManager;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.InstallStatus;
import com.reposwaiter.R;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.ArrayList;

/** The launcher: the user picks a user, types the password and logs in. */
public class LoginActivity extends AppCompatActivity {
    public static final Logger log = LoggerFactory.getLogger(LoginActivity.class);
    public static final LoggerUtil logger = new LoggerUtil(LoginActivity.class);
    /**
     * Static resources for code without a context, read through getStringResources; null until the
     * first onCreate sets it.
     */
    public static Resources stringResources;

    public TextView txtUserName;
    public TextView txtUserRole;
    public EditText edtPassword;
    public CheckBox chkRememberMe;
    public Button btnLogin;
    public LinearLayout llPassword1;
    public CarouselPicker carouselPicker;

    public UserService userService;
    public SettingsService settingsService;
    public PaymentServiceImpl paymentService;
    public AppUpdateManager appUpdateManager;

    public ArrayList<User> arrangedUserList = new ArrayList<>();
    public String selectedUserName;
    /**
     * Role code of the selected card. It is used together with selectedUserName to look up the
     * user.
     */
    public int selectedUserCode;

    public ProgressDialog progressDialog;
    public Intent mailIntent;
    public boolean reportWithChat;
    /**
     * Text of the last problem report, set when the report dialog is confirmed.
     */
    public String sorunOneriMsg = "";
    public LoginActivityHandler handler;

    /**
     * Registered in onCreate and unregistered in onDestroy. When a download completes it shows an
     * indefinite snackbar whose restart action is LoginActivityClickListener case 0.
     */
    private final InstallStateUpdatedListener installListener = state -> {
        if (state.installStatus() == InstallStatus.DOWNLOADED) {
            Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), R.string.updateDownloaded, Snackbar.LENGTH_INDEFINITE);
            snackbar.setAction(R.string.restart, new LoginActivityClickListener(this, 0));
            snackbar.show();
        }
    };

    public static Resources getStringResources() {
        return stringResources;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set first, before any early return, so getStringResources works even when this screen
        // goes straight to PermissionUtil.
        stringResources = getResources();
        logger.flow("onCreate", "LoginActivity");
        // Storage permission gate (below Android 10): PermissionUtil asks and comes back here.
        if (!com.fenmeria.util.PermissionUtil.hasPermissions(this)) {
            // Finishing and returning skips the rest of onCreate, so appUpdateManager stays null;
            // onResume and onDestroy check for that.
            startActivity(new Intent(this, com.fenmeria.util.PermissionUtil.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_login);
        txtUserName = findViewById(R.id.txtUserName);
        txtUserRole = findViewById(R.id.txtUserRole);
        edtPassword = findViewById(R.id.edtPassword);
        chkRememberMe = findViewById(R.id.chkRememberMe);
        btnLogin = findViewById(R.id.btnLogin);
        llPassword1 = findViewById(R.id.llPassword1);
        carouselPicker = findViewById(R.id.carouselPicker);

        userService = AppData.mainApplication.component.getUserService();
        settingsService = AppData.mainApplication.component.getSettingsService();
        paymentService = AppData.mainApplication.component.getPaymentService();
        // The stored account-wide settings (currency, payment kinds...) come back at each start.
        AppData.getSettings(settingsService);
        handler = new LoginActivityHandler(this);

        appUpdateManager = AppUpdateManagerFactory.create(this);
        appUpdateManager.registerListener(installListener);

        arrangedUserList = userService.getUserList();
        // The static image list is built once per process, and later login screens reuse it. It
        // has six entries, all the same card drawable.
        if (CarouselPicker.CarouselViewAdapter.imageItems == null) {
            // One card icon per role, in the index order CarouselViewAdapter reads them.
            ArrayList<DrawableItem> images = new ArrayList<>();
            int[] drawables = {R.drawable.ic_user_card, R.drawable.ic_user_card, R.drawable.ic_user_card,
                    R.drawable.ic_user_card, R.drawable.ic_user_card, R.drawable.ic_user_card};
            for (int drawable : drawables) {
                images.add(new DrawableItem(drawable));
            }
            CarouselPicker.CarouselViewAdapter.imageItems = images;
        }
        // The adapter reads the context and the user list from these fields.
        CarouselPicker.CarouselViewAdapter adapter = new CarouselPicker.CarouselViewAdapter();
        adapter.context = this;
        adapter.userList = arrangedUserList;
        carouselPicker.setAdapter(adapter);
        carouselPicker.addOnPageChangeListener(new LoginActivityPageListener(this, 0));
        // A tapped user card (GmailHelperLambda4) selects its user here.
        AppData.mCarouselObserver.add(this);

        // Login and the report dialog are bound here; the profile image uses
        // LoginActivityClickListener case 1.
        btnLogin.setOnClickListener(v -> login());
        findViewById(R.id.btnReportProblem).setOnClickListener(v -> showReportDialog());
        findViewById(R.id.imgAccountProfile).setOnClickListener(new LoginActivityClickListener(this, 1));

        // With no users, nothing is selected and the password row keeps its layout state.
        if (!arrangedUserList.isEmpty()) {
            // The last user of the device comes first; otherwise the first card.
            int position = 0;
            // The loop scans the whole list and the last match wins; the null check on
            // AppData.user stops the loop before getId is called on null. Example: the last user
            // at index 2 gives position 2.
            for (int i = 0; AppData.user != null && i < arrangedUserList.size(); i++) {
                if (arrangedUserList.get(i).getId() == AppData.user.getId()) {
                    position = i;
                }
            }
            User user = arrangedUserList.get(position);
            selectedUserName = user.getUsername();
            selectedUserCode = user.getRoleCode();
            carouselPicker.setCurrentItem(position);
            // changeUser sets the selected name and code again and updates the labels and the
            // password row.
            changeUser(user.getRoleCode(), user.getUsername());
        }
        if (AppData.isUpgrade) {
            // An upgraded package shows showDialog case 3 at once.
            showDialog(R.string.upgradeMessage, 3);
        }
        // The payment-expiry watchdog sets AppData.isExpired, which login() checks; the Play one brings
        // the purchases to the licences (started plainly: this flavour posts it no foreground notification).
        startService(new Intent(this, PaymentExpireService.class));
        startService(new Intent(this, com.fenmeria.services.PlayStoreControllerService.class));
    }

    /** A flexible update: one that is available is downloaded, and the install listener offers the restart. */
    @Override
    protected void onResume() {
        super.onResume();
        // Null only when onCreate returned early for permissions.
        if (appUpdateManager == null) {
            return;
        }
        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(info -> {
            // Starts an update only if one is available, no install has begun yet and the flexible
            // type is allowed. The flow uses request code 0.
            if (info.updateAvailability() == com.google.android.play.core.install.model.UpdateAvailability.UPDATE_AVAILABLE
                    && info.installStatus() == InstallStatus.UNKNOWN
                    && info.isUpdateTypeAllowed(com.google.android.play.core.install.model.AppUpdateType.FLEXIBLE)) {
                try {
                    appUpdateManager.startUpdateFlowForResult(info, com.google.android.play.core.install.model.AppUpdateType.FLEXIBLE, this, 0);
                } catch (android.content.IntentSender.SendIntentException e) {
                    log.error("update flow: " + e);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The null check covers the early return in onCreate, where the listener was never
        // registered.
        if (appUpdateManager != null) appUpdateManager.unregisterListener(installListener);
        AppData.mCarouselObserver.remove(this);
        super.onDestroy();
    }

    /** Shows the chosen user; the password row is hidden when the user has no password or is remembered. */
    public void changeUser(int roleCode, String name) {
        selectedUserName = name;
        selectedUserCode = roleCode;
        txtUserName.setText(name);
        txtUserRole.setText(roleName(roleCode));
        // May be null; changeUser then hides the password row.
        User user = userService.getUserWithNameAndRole(roleCode, name);
        // Remember-me is the preference "remember_<user>", which an admin's logout turns off.
        boolean remembered = "true".equals(android.preference.PreferenceManager.getDefaultSharedPreferences(this).getString("remember_" + name, null));
        chkRememberMe.setChecked(remembered);
        edtPassword.setText("");
        // The row shows only for a found user with a non-empty password who is not remembered;
        // when it is hidden, login skips the password check.
        llPassword1.setVisibility(user != null && !user.getPassword().isEmpty() && !remembered ? View.VISIBLE : View.GONE);
    }

    private String roleName(int roleCode) {
        // Linear scan of the RoleCode values for a matching code; an unknown code gives an empty
        // label.
        for (Constants.RoleCode role : Constants.RoleCode.values()) {
            if (role.getDescription() == roleCode) {
                return role.name();
            }
        }
        return "";
    }

    /** Checks the password as UserServiceImpl stores it (SHA-256 with its salt) and opens the role screen. */
    public void login() {
        User user = userService.getUserWithNameAndRole(selectedUserCode, selectedUserName);
        // Without a matching user the tap does nothing and shows no message.
        if (user == null) {
            return;
        }
        // A hidden password row skips both the check and the update of the remember flag.
        if (llPassword1.getVisibility() == View.VISIBLE) {
            String password = edtPassword.getText().toString();
            if (password.isEmpty()) {
                LoginActivityUtilsKt.showAlert(R.string.emptyPassword, this);
                return;
            }
            // The typed password is hashed the same way as the stored one and compared as a
            // string, with no other decoding.
            if (!SecurityUtil.getHash(password, "SHA-256", "_56%rdr").equals(user.getPassword())) {
                LoginActivityUtilsKt.showAlert(R.string.wrongPassword, this);
                return;
            }
            // The remember flag is written only after a correct password, under the same remember_
            // key that changeUser reads.
            new com.fenmeria.services.PreferenceServiceImpl(0).put(this, "remember_" + user.getUsername(), chkRememberMe.isChecked() ? "true" : "false", null);
        }
        // Licence flow: an expired subscription sends the admin to the market; past the free order
        // limit without a licence on (SubscriptionManagementService turns them off there without an
        // admin subscription; the rows sync from the master), the service user is told.
        if (AppData.isExpired) {
            showDialog(R.string.subscriptionExpiredMessage, 4);
            return;
        }
        com.fenmeria.model.UserLicense licence = AppData.mainApplication.component.getUserLicenseService().getUserLicenseByUserId(user.getId());
        // Example: with the order count above the limit and a licence row whose active flag is 0,
        // or with no row at all, the order-limit dialog (case 2) is shown and login stops.
        if (settingsService.getOrderCount() > Constants.ORDERSIZELIMITPLAYSTORE && (licence == null || licence.getLicenseActive() != 1)) {
            showDialog(R.string.orderLimitMessage, 2);
            return;
        }
        // The user is recorded only after every check has passed.
        AppData.user = user;
        AppData.isLogoutForAdmin = false;
        UserManager.getInstance(this).writeUser(user.getId());
        // Cash register, kitchen and waiter each have a screen; every other role code opens the
        // service screen.
        Class<?> roleScreen;
        if (user.getRoleCode() == Constants.RoleCode.CASH_REGISTER.getDescription()) {
            roleScreen = CashierUserActivity.class;
        } else if (user.getRoleCode() == Constants.RoleCode.KITCHEN.getDescription()) {
            roleScreen = KitchenUserActivity.class;
        } else if (user.getRoleCode() == Constants.RoleCode.WAITER.getDescription()) {
            roleScreen = WaiterUserActivity.class;
        } else {
            roleScreen = ServiceUserActivity.class;
        }
        // The presence service of this flavour (DeviceUtils) keeps a device joined to a cloud account online.
        androidx.core.content.ContextCompat.startForegroundService(this, new Intent(this, com.fenmeria.util.DeviceUtils.generateOnlineServiceClass()));
        // This activity is not finished, so it stays below the role screen.
        startActivity(new Intent(this, roleScreen));
    }

    /** A two-button licence dialog; confirm runs LoginActivityDialogClickListener with classId, cancel only closes. */
    public AlertDialog showDialog(int messageRes, int classId) {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_2button, null);
        AlertDialog dialog = new AlertDialog.Builder(this, R.style.AlertDialogTheme).setView(view).create();
        ((TextView) view.findViewById(R.id.txtMessage)).setText(messageRes);
        view.findViewById(R.id.confirm_button).setOnClickListener(new LoginActivityDialogClickListener(this, dialog, classId));
        // Cancel always uses case 1 of the same listener; only confirm varies with classId.
        view.findViewById(R.id.cancel_button).setOnClickListener(new LoginActivityDialogClickListener(this, dialog, 1));
        dialog.show();
        return dialog;
    }

    /** Report a problem or a suggestion: the thread builds the report and the handler sends it on. */
    public void showReportDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_report_problem, null);
        AlertDialog dialog = new AlertDialog.Builder(this, R.style.AlertDialogTheme).setView(view).create();
        // A one-element array lets the radio listener store the chosen report type where the
        // confirm lambda and the report thread can read it.
        int[] selection = {0};
        ((RadioGroup) view.findViewById(R.id.rgReportType)).setOnCheckedChangeListener(new LoginActivityCheckedChangeListener(selection, 0));
        CheckBox cbxOpenChat = view.findViewById(R.id.cbxOpenChat);
        EditText edtReportMessage = view.findViewById(R.id.edtReportMessage);
        view.findViewById(R.id.cancel_button).setOnClickListener(new LoginActivityDismissClickListener(dialog, 0));
        view.findViewById(R.id.confirm_button).setOnClickListener(v -> {
            // The text is copied before the dialog is dismissed, and kept in the field.
            sorunOneriMsg = edtReportMessage.getText().toString();
            dialog.dismiss();
            // The progress dialog is kept in the public field rather than a local.
            progressDialog = ProgressDialog.show(this, "", getString(R.string.pleaseWait));
            // The thread gets the root view, the message, the chat checkbox and the selection
            // array.
            new LoginActivityReportThread(this, getWindow().getDecorView().getRootView(), sorunOneriMsg, cbxOpenChat, selection).start();
        });
        dialog.show();
    }

    /** A toast of the given length (Toast.LENGTH_SHORT or LENGTH_LONG); nothing without a context. */
    public static void showToast(String msg, int duration, android.content.Context context) {
        // A null context shows nothing.
        if (context != null) {
            android.widget.Toast.makeText(context, msg, duration).show();
        }
    }
}
