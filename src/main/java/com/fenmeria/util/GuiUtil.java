/*
 * Static helpers for an activity's window. One helper switches a view's system bars into
 * non-sticky immersive full-screen, and two overloads build the same one-button message dialog,
 * differing only in whether it can be cancelled. Both dialogs take the OK label from
 * LoginActivity's string resources, and each shows only while its activity is not finishing.
 */
package com.fenmeria.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fenmeria.activity.LoginActivity;
import com.reposwaiter.R;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class GuiUtil {
    public static final Logger log = LoggerFactory.getLogger(GuiUtil.class);

    public static void enableImmerseMode(View v) {
        int currentUiOptions = v.getSystemUiVisibility();
        // Low-profile and sticky-immersive are cleared while hide-navigation, full-screen and
        // plain immersive are set, so the bars are hidden rather than dimmed. Every other flag
        // already on the view is kept as it was.
        currentUiOptions &= ~View.SYSTEM_UI_FLAG_LOW_PROFILE;
        int newUiOptions = currentUiOptions | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE;
        newUiOptions &= ~View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

        v.setSystemUiVisibility(newUiOptions);
    }

    public static void showAlert(final Context context, String message_text) {
		LayoutInflater inflater = LayoutInflater.from(context);
		
		AlertDialog.Builder aBuilder = new AlertDialog.Builder(context, R.style.AlertDialogTheme);

		View aView = inflater.inflate(R.layout.dialog_1button, null);
		aBuilder.setView(aView);
		final TextView message = aView.findViewById(R.id.txtMessage);

		Button btnOk = (Button) aView.findViewById(R.id.confirm_button);
		btnOk.setText(LoginActivity.getStringResources().getString(R.string.ok));

		message.setText(message_text);
		final AlertDialog ad = aBuilder.create();
		// With cancel turned off, the OK button is the only way to close this dialog.
		ad.setCancelable(false);
		
		btnOk.setOnClickListener(v -> ad.dismiss());
		
		// The context must be an Activity or this cast throws. Skipping show on a finishing
		// activity avoids attaching a window to an activity that is going away.
		if (!((Activity) context).isFinishing())
			ad.show();
	}

    /** showAlert whose dialog the back key or an outside tap may also close when cancelable. */
    public static void showAlert(final Context context, String message_text, boolean cancelable) {
        LayoutInflater inflater = LayoutInflater.from(context);
        AlertDialog.Builder aBuilder = new AlertDialog.Builder(context, R.style.AlertDialogTheme);
        View aView = inflater.inflate(R.layout.dialog_1button, null);
        aBuilder.setView(aView);
        ((TextView) aView.findViewById(R.id.txtMessage)).setText(message_text);
        Button btnOk = aView.findViewById(R.id.confirm_button);
        btnOk.setText(LoginActivity.getStringResources().getString(R.string.ok));
        final AlertDialog ad = aBuilder.create();
        ad.setCancelable(cancelable);
        btnOk.setOnClickListener(v -> ad.dismiss());
        if (!((Activity) context).isFinishing())
            ad.show();
    }
}
