/*
 * Prepares the chosen report card with an AsyncTask. A non-cancelable spinner dialog is shown
 * first, and the fragment's calendar range is copied into dateStart and dateEnd in the background.
 * On completion, displayReport is called with the selected card before the dialog is dismissed.
 */
package com.fenmeria.activity.report;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.fenmeria.activity.ViewTextHelper;
import com.reposwaiter.R;

public final class ReportCardTask extends AsyncTask {
    /**
     * Report id passed unchanged to displayReport.
     */
    public final int selectedreport;
    public final ReportFragment this$0;

    public ReportCardTask(final ReportFragment this$0, final int selectedreport) {
        this.this$0 = this$0;
        this.selectedreport = selectedreport;
    }

    @Override
    public final Object doInBackground(final Object[] array) {
        this.this$0.dateStart = this.this$0.beginCalendar.getTime();
        this.this$0.dateEnd = this.this$0.endCalendar.getTime();
        // The returned string is not used by onPostExecute.
        return "Executed";
    }

    @Override
    public final void onPostExecute(final Object result) {
        this.this$0.displayReport(this.selectedreport);
        // progressDialog is a fragment field that other tasks also assign, so it is checked before
        // dismissing.
        if (this.this$0.progressDialog != null) {
            this.this$0.progressDialog.dismiss();
        }
    }

    @Override
    public final void onPreExecute() {
        this.this$0.progressDialog = new ProgressDialog(this.this$0.getContext());
        ViewTextHelper.setMessage(R.string.readyreport, this.this$0.progressDialog);
        this.this$0.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        this.this$0.progressDialog.show();
        // The user cannot dismiss the dialog, so it stays until onPostExecute closes it.
        this.this$0.progressDialog.setCancelable(false);
    }

    @Override
    public final void onProgressUpdate(final Object[] array) {
    }
}
