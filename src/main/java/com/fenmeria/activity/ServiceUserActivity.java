/*
 * Main screen for the service user, built on the idle-checking base activity by supplying its
 * layout, connection id, settings listener and snackbar listener. Creation restores the persisted
 * user, then reacts to intent extras that open the day dialogs, the package market or an
 * order-limit alert. Starting or ending the day runs as a chain: user list, password check against
 * the chosen user's stored hash, a start/end confirmation, then doStartOrEndOfDay, which records
 * the new day state. It can also report whether the cloud sync foreground service is running.
 */
package com.fenmeria.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenmeria.model.User;
import com.fenmeria.util.SecurityUtil;
import com.google.android.material.snackbar.Snackbar;
import com.reposwaiter.R;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.ArrayList;

/** The service (admin) user's main screen. */
public class ServiceUserActivity extends IdleStateCheckFragmentAppCompactActivity {
    public static final Logger log = LoggerFactory.getLogger(ServiceUserActivity.class);
    public View llcash;

    @Override
    protected int layoutId() {
        return R.layout.activity_service_user;
    }

    @Override
    protected int connectionClassId() {
        return 3;
    }

    @Override
    protected View.OnClickListener appSettingsListener(AlertDialog dialog) {
        return new ServiceUserActivityDialogClickListener(this, dialog, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The login and its licence dialogs persist the user they switch to (UserManager): that user is signed in here.
        User persisted = com.fenmeria.util.UserManager.getInstance(this).getUser();
        // Only a non-null persisted user replaces AppData.user; with none stored, the current
        // value stays. It is set before super.onCreate, so AppData.user already holds it while the
        // base creation runs.
        if (persisted != null) {
            com.fenmeria.model.AppData.user = persisted;
        }
        super.onCreate(savedInstanceState);
        // Looked up only after super.onCreate, because findViewById returns null until a content
        // view exists.
        llcash = findViewById(R.id.llcash);
        llcash.setOnClickListener(v -> drawer.closeDrawer());
        displayView(8);
        // A sale refused before the start of day comes back here to start it.
        if (getIntent().getIntExtra("DayStart", 0) == 1) {
            // A missing extra reads as the default 0, so a plain launch skips this.
            showUserListForStartOrEndOfDay();
        }
        // The login's upgrade dialogs send the admin here with "market" to choose a package.
        if (getIntent().getIntExtra("market", 0) == 1) {
            startActivity(new android.content.Intent(this, com.fenmeria.activity.market.ServiceMarketActivity.class));
        }
        // The login's order-limit dialog sends the service user here with the string "true".
        if ("true".equals(getIntent().getStringExtra("OrderSizeAlert"))) {
            // Comparing from the literal keeps a missing extra (null) from throwing.
            LoginActivityUtilsKt.showAlert(R.string.orderSizeAlert, this);
        }
    }

    @Override
    protected boolean onDrawerItem(int itemId) {
        // The day-end item opens the same user list as the DayStart extra; any other item falls
        // through to the base handler.
        if (itemId == R.id.menu_dayend) {
            showUserListForStartOrEndOfDay();
            return true;
        }
        return super.onDrawerItem(itemId);
    }

    @Override
    public void logout() {
        ProgressDialog progressDialog = ProgressDialog.show(this, "", getString(R.string.pleaseWait));
        // The logout work is posted to the main looper, so it runs in a later main-thread message
        // after this method returns, with the progress dialog already shown; the runnable is
        // handed that dialog.
        new Handler(getMainLooper()).post(new ServiceUserActivityLogoutRunnable(progressDialog, this, 0));
    }

    /** The user whose password confirms the start or end of the day. */
    public AlertDialog showUserListForStartOrEndOfDay() {
        ArrayList<User> users = userService.getUserList();
        // names is filled in the same order as users, so a clicked list position indexes the
        // matching User in the listener.
        ArrayList<String> names = new ArrayList<>();
        for (User user : users) {
            names.add(user.getUsername());
        }
        ListView list = new ListView(this);
        list.setId(R.id.lvUsers);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        AlertDialog dialog = new AlertDialog.Builder(this, R.style.AlertDialogTheme).setView(list).create();
        list.setOnItemClickListener(new ServiceUserActivityListItemClickListener(this, users, dialog, 0));
        dialog.show();
        return dialog;
    }

    /** Asks for the chosen user's password (its stored hash) before the start/end-of-day dialog. */
    public AlertDialog showPasswordDialogForStartOrEndOfDay(String password) {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_2button, null);
        AlertDialog dialog = new AlertDialog.Builder(this, R.style.AlertDialogTheme).setView(view).create();
        EditText edtPassword = view.findViewById(R.id.edtPassword);
        edtPassword.setVisibility(View.VISIBLE);
        ((TextView) view.findViewById(R.id.txtMessage)).setText(R.string.password);
        view.findViewById(R.id.cancel_button).setOnClickListener(new LoginActivityDismissClickListener(dialog, 15));
        view.findViewById(R.id.confirm_button).setOnClickListener(v -> {
            String typed = edtPassword.getText().toString();
            // The typed text is hashed with SHA-256 and the fixed second argument, then compared
            // with the stored hash passed in; a mismatch leaves the dialog open and shows the
            // wrong-password alert.
            if (password.isEmpty() || SecurityUtil.getHash(typed, "SHA-256", "_56%rdr").equals(password)) {
                dialog.dismiss();
                // The day state is read only now, after the password passes, so the next dialog
                // offers whichever step is due.
                showStartOrEndOfDayDialog(DayOperations.isDayStarted(settingsService));
            } else {
                LoginActivityUtilsKt.showAlert(R.string.wrongPassword, this);
            }
        });
        dialog.show();
        return dialog;
    }

    public AlertDialog showStartOrEndOfDayDialog(boolean dayStarted) {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_2button, null);
        AlertDialog dialog = new AlertDialog.Builder(this, R.style.AlertDialogTheme).setView(view).create();
        ((TextView) view.findViewById(R.id.txtMessage)).setText(dayStarted ? R.string.EndofDay : R.string.BeginofDay);
        // The listener gets the opposite of the current state: with dayStarted true the message
        // reads End of Day and isStart is false, so confirming ends the day.
        view.findViewById(R.id.confirm_button).setOnClickListener(new CashierUserStartOfDayClickListener(this, !dayStarted, dialog, 1));
        view.findViewById(R.id.cancel_button).setOnClickListener(new LoginActivityDismissClickListener(dialog, 15));
        dialog.show();
        return dialog;
    }

    public void doStartOrEndOfDay(boolean isStart, AlertDialog dialog) {
        // The new state is saved through DayOperations first, then an empty message 0 is sent to a
        // CashierUserActivity8 handler on the main looper, built with the same isStart.
        DayOperations.startOrEnd(settingsService, isStart);
        new CashierUserActivity8(this, getMainLooper(), isStart, 1).sendEmptyMessage(0);
    }

    /** Payment-state (licence) message: classId 1 login, 2 refresh payments then login, 0 app settings. */
    public AlertDialog showPaymentStateDialog(String message, int classId) {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_2button, null);
        AlertDialog dialog = new AlertDialog.Builder(this, R.style.AlertDialogTheme).setView(view).create();
        ((TextView) view.findViewById(R.id.txtMessage)).setText(message);
        // classId goes straight to the confirm listener, which picks the action; the cancel button
        // uses dismiss listener 0 and only closes the dialog.
        view.findViewById(R.id.confirm_button).setOnClickListener(new ServiceUserActivityDialogClickListener(this, dialog, classId));
        view.findViewById(R.id.cancel_button).setOnClickListener(new LoginActivityDismissClickListener(dialog, 0));
        dialog.show();
        return dialog;
    }

    /** Expired 1, a new package 2 (payments activated), a debt 4 (login). */
    @Override
    protected AlertDialog showLicenceStateDialog() {
        // The base helper receives showPaymentStateDialog as the method that builds the dialog,
        // together with the three codes listed above.
        return licenceStateDialog(this::showPaymentStateDialog, 1, 2, 4);
    }

    @Override
    protected View.OnClickListener tableOrdersSnackbarAction(Snackbar snackbar) {
        return new ServiceUserActivitySnackbarClickListener(this, snackbar, 2);
    }

    /** Whether the cloud sync service is running (it is stopped when the account is signed out). */
    public boolean isMyForegroundServiceRunning1() {
        android.app.ActivityManager manager = (android.app.ActivityManager) getSystemService(ACTIVITY_SERVICE);
        // Every running service is scanned, with Integer.MAX_VALUE as the limit, and compared by
        // class name; the first match returns true, and no match returns false.
        for (android.app.ActivityManager.RunningServiceInfo info : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (com.fenmeria.cloud.services.OnlineSystemServiceForeground.class.getName().equals(info.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
