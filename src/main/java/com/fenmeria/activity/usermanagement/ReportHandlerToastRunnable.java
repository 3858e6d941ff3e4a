/*
 * Shows the localized no-activity-found message as a long toast on the report's activity;
 * ReportHandler posts it when no app can take the intent.
 */
package com.fenmeria.activity.usermanagement;

import android.widget.Toast;

import com.fenmeria.activity.LoginActivity;
import com.reposwaiter.R;

public final class ReportHandlerToastRunnable implements Runnable
{
   private final ReportHandler handler;

   public ReportHandlerToastRunnable(ReportHandler handler)
  {
    this.handler = handler;
  }

  public void run()
  {
    final String HANMADE_mReport = LoginActivity.getStringResources().getString(R.string.noActivityFoundError);
    Toast.makeText(handler.activity, HANMADE_mReport, Toast.LENGTH_LONG).show();
  }
}
