package com.fenmeria.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.fenmeria.model.AppData;
import com.fenmeria.services.ReportProblemService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.File;

/**
 * Sends a problem report as a mail of the signed-in Google account (Gmail API): the report
 * archive of ReportProblemService is attached, its subject and text are the mail's.
 */
public class GmailHelper {
    public static final Logger log = LoggerFactory.getLogger(GmailHelper.class);
    public final Activity activity;
    public View view;
    public String msg;
    public String subject;
    public String body;
    public File destinationFile;
    public final ProgressDialog mProgress;

    public GmailHelper(Activity activity, View view) {
        this.activity = activity;
        this.view = view;
        mProgress = new ProgressDialog(activity);
    }

    /** Builds the report of the screen and the message, then sends it, or asks for the account first. */
    public void reportProblem(View view, String msg) throws Exception {
        ReportProblemService service = new ReportProblemService();
        Intent mail = service.reportProblem(view, msg);
        subject = mail.getStringExtra(Intent.EXTRA_SUBJECT);
        body = mail.getStringExtra(Intent.EXTRA_TEXT);
        destinationFile = service.destinationFile;
        if (AppData.mCredential != null && AppData.mCredential.getSelectedAccountName() != null) {
            new GmailHelperMakeRequestTask(this, AppData.mCredential).execute();
        } else {
            requestSignIn();
        }
    }

    public void showMessage(String message) {
        activity.runOnUiThread(() -> Toast.makeText(activity, message, Toast.LENGTH_LONG).show());
    }

    /** Lets the user pick the Google account the report is sent from. */
    public void requestSignIn() {
        if (AppData.mCredential != null) {
            activity.startActivityForResult(AppData.mCredential.newChooseAccountIntent(), 1000);
        }
    }
}
