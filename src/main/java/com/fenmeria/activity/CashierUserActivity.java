package com.fenmeria.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.snackbar.Snackbar;
import com.reposwaiter.R;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.Timer;

/** The cash-register user's main screen. */
public class CashierUserActivity extends IdleStateCheckFragmentAppCompactActivity {
    public static final Logger log = LoggerFactory.getLogger(CashierUserActivity.class);
    /** Seconds the payment-state dialog stays open. */
    public static final int PAYMENT_STATE_DIALOG_SECONDS = 30;

    @Override
    protected int layoutId() {
        return R.layout.activity_cashier_user;
    }

    @Override
    protected int connectionClassId() {
        return 1;
    }

    @Override
    protected View.OnClickListener appSettingsListener(AlertDialog dialog) {
        return new CashierUserDialogClickListener(this, dialog, 7);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View header = navigationView.getHeaderView(0);
        header.findViewById(R.id.imgAccountProfile).setOnClickListener(new CashierUserNavigationClickListener(this, 0));
        header.findViewById(R.id.btnMarket).setOnClickListener(new CashierUserNavigationClickListener(this, 1));
        displayView(8);
        // A sale refused before the start of day comes back here to start it.
        if (getIntent().getIntExtra("DayStart", 0) == 1) {
            showStartOrEndOfDayDialog(DayOperations.isDayStarted(settingsService));
        }
    }

    @Override
    protected boolean onDrawerItem(int itemId) {
        if (itemId == R.id.menu_dayend) {
            showStartOrEndOfDayDialog(DayOperations.isDayStarted(settingsService));
            return true;
        }
        return super.onDrawerItem(itemId);
    }

    public AlertDialog showStartOrEndOfDayDialog(boolean dayStarted) {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_2button, null);
        AlertDialog dialog = new AlertDialog.Builder(this, R.style.AlertDialogTheme).setView(view).create();
        ((TextView) view.findViewById(R.id.txtMessage)).setText(dayStarted ? R.string.EndofDay : R.string.BeginofDay);
        view.findViewById(R.id.confirm_button).setOnClickListener(new CashierUserStartOfDayClickListener(this, !dayStarted, dialog, 0));
        view.findViewById(R.id.cancel_button).setOnClickListener(new LoginActivityDismissClickListener(dialog, 7));
        dialog.show();
        return dialog;
    }

    /** Records the start or the end of the day, then CashierUserActivity8 shows that it is done. */
    public void doStartOrEndOfDay(boolean isStart, AlertDialog dialog) {
        DayOperations.startOrEnd(settingsService, isStart);
        new CashierUserActivity8(this, getMainLooper(), isStart, 0).sendEmptyMessage(0);
    }

    /**
     * A payment-state (licence) message with the way back to the login; classId picks the
     * CashierUserDialogClickListener action (3 login, 4 refresh payments then login, 5 login).
     * The dialog closes by itself after PAYMENT_STATE_DIALOG_SECONDS.
     */
    public AlertDialog showPaymentStateDialog(String message, int classId) {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_2button, null);
        AlertDialog dialog = new AlertDialog.Builder(this, R.style.AlertDialogTheme).setView(view).create();
        ((TextView) view.findViewById(R.id.txtMessage)).setText(message);
        view.findViewById(R.id.confirm_button).setOnClickListener(new CashierUserDialogClickListener(this, dialog, classId));
        view.findViewById(R.id.cancel_button).setOnClickListener(new CashierUserDialogClickListener(this, dialog, 6));
        dialog.show();
        new Timer().schedule(new CashierUserTimerTask(new CashierUserTimeoutHandler(), dialog, 1), PAYMENT_STATE_DIALOG_SECONDS * 1000L);
        return dialog;
    }

    /** Expired 3, a new package 4 (its payments are activated before the login), a debt 5. */
    @Override
    protected AlertDialog showLicenceStateDialog() {
        return licenceStateDialog(this::showPaymentStateDialog, 3, 4, 5);
    }

    @Override
    protected View.OnClickListener tableOrdersSnackbarAction(Snackbar snackbar) {
        return new CashierUserSnackbarNavigateListener(this, snackbar, 2);
    }

    /** Whether the cloud sync service is running (it is stopped when the account is signed out). */
    public boolean isMyForegroundServiceRunning() {
        android.app.ActivityManager manager = (android.app.ActivityManager) getSystemService(ACTIVITY_SERVICE);
        for (android.app.ActivityManager.RunningServiceInfo info : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (com.fenmeria.cloud.services.OnlineSystemServiceForeground.class.getName().equals(info.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
