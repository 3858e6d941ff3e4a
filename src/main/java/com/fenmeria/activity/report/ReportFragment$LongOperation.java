/*
 * AsyncTask that does one of two jobs depending on $r8$classId. With id 0 it loads a
 * ReportFragment: it shows a spinner, copies the calendar range into dateStart and dateEnd, then
 * runs the six report card jobs and closes the dialog. With any other id it initialises TrueTime
 * network time for the Context in this$0. That job leaves the pre-, post- and progress callbacks
 * to AsyncTask's defaults.
 */
package com.fenmeria.activity.report;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.instacart.library.truetime.TrueTime;
import com.fenmeria.activity.ViewTextHelper;
import com.reposwaiter.R;

import java.io.IOException;

public final class ReportFragment$LongOperation extends AsyncTask {
    public final int $r8$classId;
    public final Object this$0;

    /**
     * For the TrueTime job; this$0 must be a Context because initTrueTime casts it.
     */
    public ReportFragment$LongOperation(Context context, int classId) {
        this.$r8$classId = classId;
        this.this$0 = context;
    }

    /**
     * Always selects the report job.
     */
    public ReportFragment$LongOperation(ReportFragment reportFragment) {
        this.$r8$classId = 0;
        this.this$0 = reportFragment;
    }

    // Initializes TrueTime against the NTP host, caching the result in shared preferences
    private final Object initTrueTime() {
        // Null is returned on both paths; an IOException from initialize shows only in the log.
        try {
            TrueTime trueTime = TrueTime.build();
            trueTime.withSharedPreferencesCache((Context) this.this$0);
            synchronized (trueTime) {
                trueTime.withNtpHost("time.google.com");
            }
            trueTime.withLoggingEnabled(false);
            trueTime.withConnectionTimeout(31428);
            // initialize() makes blocking network calls, which is why it runs from doInBackground.
            trueTime.initialize();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override // android.os.AsyncTask
    public final Object doInBackground(Object[] params) {
        int classId = this.$r8$classId;
        Object owner = this.this$0;
        switch (classId) {
            case 0:
                ReportFragment reportFragment = (ReportFragment) owner;
                // The calendars are read here, off the UI thread, before the cards run in
                // onPostExecute.
                reportFragment.dateStart = reportFragment.beginCalendar.getTime();
                reportFragment.dateEnd = reportFragment.endCalendar.getTime();
                return "Executed";
            case 1:
                return initTrueTime();
            default:
                return initTrueTime();
        }
    }

    @Override // android.os.AsyncTask
    public void onPostExecute(Object result) {
        switch (this.$r8$classId) {
            case 0:
                ReportFragment reportFragment = (ReportFragment) this.this$0;
                // The card jobs are invoked with run(), not started as threads, so they execute
                // one after another on the UI thread in this order before the dialog closes.
                reportFragment.card5Thread.run();
                reportFragment.card1Thread.run();
                reportFragment.card2Thread.run();
                reportFragment.card3Thread.run();
                reportFragment.card4Thread.run();
                reportFragment.card6Thread.run();
                Dialog dialog = reportFragment.progressDialog;
                if (dialog != null) {
                    dialog.dismiss();
                    return;
                }
                return;
            default:
                super.onPostExecute(result);
                return;
        }
    }

    @Override // android.os.AsyncTask
    public void onPreExecute() {
        switch (this.$r8$classId) {
            case 0:
                ReportFragment reportFragment = (ReportFragment) this.this$0;
                reportFragment.progressDialog = new ProgressDialog(reportFragment.getContext());
                ViewTextHelper.setMessage(R.string.readyreport, reportFragment.progressDialog);
                // Style 0 is ProgressDialog.STYLE_SPINNER.
                reportFragment.progressDialog.setProgressStyle(0);
                reportFragment.progressDialog.show();
                reportFragment.progressDialog.setCancelable(false);
                return;
            default:
                super.onPreExecute();
                return;
        }
    }

    @Override // android.os.AsyncTask
    public void onProgressUpdate(Object[] values) {
        switch (this.$r8$classId) {
            case 0:
                return;
            default:
                super.onProgressUpdate(values);
                return;
        }
    }
}
