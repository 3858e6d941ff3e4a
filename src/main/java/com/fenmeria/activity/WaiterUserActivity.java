/*
 * Main screen for the waiter, built on the idle-checking base activity by supplying its layout,
 * connection id, settings listener and snackbar listener. After base creation it registers a
 * global layout listener on the content root and shows the start view. Prompt dialogs share one
 * two-button layout whose confirm action is chosen by classId, and an expired licence opens one of
 * them. It can also check whether the cloud sync foreground service is running.
 */
package com.fenmeria.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.fenmeria.model.AppData;
import com.google.android.material.snackbar.Snackbar;
import com.reposwaiter.R;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** The waiter's main screen: table orders first. */
public class WaiterUserActivity extends IdleStateCheckFragmentAppCompactActivity {
    public static final Logger log = LoggerFactory.getLogger(WaiterUserActivity.class);

    @Override
    protected int layoutId() {
        return R.layout.activity_waiter_user;
    }

    @Override
    protected int connectionClassId() {
        return 0;
    }

    @Override
    protected View.OnClickListener appSettingsListener(AlertDialog dialog) {
        // The settings dialog's confirm button uses classId 2, which is the app settings action of
        // the prompt listener.
        return new WaiterUserActivityDialogClickListener(this, dialog, 2);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A global layout listener is called on each layout pass of the content tree for as long
        // as it stays registered.
        findViewById(android.R.id.content).getViewTreeObserver()
                .addOnGlobalLayoutListener(new WaiterUserActivityLayoutListener(this, 0));
        displayView(11);
    }

    /** classId picks the WaiterUserActivityDialogClickListener action: 0 subscription help, 1 active orders, 2 app settings, else table orders. */
    public AlertDialog showPromptDialog(String message, int classId) {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_2button, null);
        AlertDialog dialog = new AlertDialog.Builder(this, R.style.AlertDialogTheme).setView(view).create();
        ((TextView) view.findViewById(R.id.txtMessage)).setText(message);
        view.findViewById(R.id.confirm_button).setOnClickListener(new WaiterUserActivityDialogClickListener(this, dialog, classId));
        view.findViewById(R.id.cancel_button).setOnClickListener(new LoginActivityDismissClickListener(dialog, 0));
        dialog.show();
        return dialog;
    }

    /** An expired licence offers the waiter the subscription help page (prompt 0). */
    @Override
    protected AlertDialog showLicenceStateDialog() {
        // When the licence is not expired, no dialog is shown and null is returned, so callers
        // must allow null.
        return AppData.isExpired ? showPromptDialog(getString(R.string.paymentStateExpiredWaiter), 0) : null;
    }

    @Override
    protected View.OnClickListener tableOrdersSnackbarAction(Snackbar snackbar) {
        return new WaiterUserActivitySnackbarClickListener(this, snackbar, 0);
    }

    /** Whether the cloud sync service is running (it is stopped when the account is signed out). */
    public boolean isMyForegroundServiceRunning5() {
        android.app.ActivityManager manager = (android.app.ActivityManager) getSystemService(ACTIVITY_SERVICE);
        // Scans every running service by class name and stops at the first match.
        for (android.app.ActivityManager.RunningServiceInfo info : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (com.fenmeria.cloud.services.OnlineSystemServiceForeground.class.getName().equals(info.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
