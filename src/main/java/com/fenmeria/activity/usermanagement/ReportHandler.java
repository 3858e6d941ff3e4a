/*
 * Finishes a problem report on the settings activity's thread once ReportProblemThread has
 * prepared it. It closes the progress dialog, then either opens the chat screen with the report
 * text or offers the prepared mail intent through a chooser. It reads activity fields that the
 * thread writes before posting, so those writes must come before the message.
 */
package com.fenmeria.activity.usermanagement;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.fenmeria.activity.LoginActivity;
import com.fenmeria.chat.ChatActivity;
import com.fenmeria.model.Constants;
import com.fenmeria.services.SettingsServiceImpl;

public final class ReportHandler extends Handler
{
  final UserManagementSettings activity;

  public ReportHandler(UserManagementSettings activity)
  {
    this.activity = activity;
  }

  public void handleMessage(Message msg)
  {
    // Dismissed first on every message, so progressDialog must be assigned before the thread
    // starts; the report button does this.
    activity.progressDialog.dismiss();
    if("waiterPlay".equals(Constants.FlavorType.BUPOS.getDescription()) ||
        "waiterPlay".equals(Constants.FlavorType.BUPOS_PLAY_STORE.getDescription()) ||
        "waiterPlay".equals(Constants.FlavorType.REPOS.getDescription()) ||
        "waiterPlay".equals(Constants.FlavorType.REPOS_PLAY_STORE.getDescription())
    )
    {
      // Both paths need a mail intent; a failed build leaves the field as it was (null on the
      // first report), and then nothing opens.
      if (activity.mailIntent != null) {
        try {
          if(activity.reportWithChat)
          {
            String message = (String) msg.obj;
            int selection = msg.arg1;
            // Chat path: the report text and radio selection travel as extras, with arg1 of 1
            // giving isOneri true. The isChatScreen setting is stored as NO, whereas
            // openChatActivity stores YES.
            final Intent groupMultiplyActivity = new Intent(activity.getApplicationContext(), ChatActivity.class);
            groupMultiplyActivity.putExtra("sorunOneriMsg", message);
            groupMultiplyActivity.putExtra("isOneri", selection == 1 ? true : false);
            ((SettingsServiceImpl) activity.settingsService).insertOrUpdate("isChatScreen", "NO");
            activity.startActivity(groupMultiplyActivity);
          }
          else
          {
            activity.startActivity(Intent.createChooser(activity.mailIntent, ""));
          }
        } catch (android.content.ActivityNotFoundException ex) {
          activity.runOnUiThread(new ReportHandlerToastRunnable(this));
          LoginActivity.log.error(ex.getMessage());
        }
      }
    }
    else
    {
      // Outside those flavors only what == 1 acts, and that is the only message the thread sends
      // there.
      if (msg.what == 1) {
        if (activity.mailIntent != null)
          try {
            activity.startActivity(Intent.createChooser(activity.mailIntent, ""));
          } catch (android.content.ActivityNotFoundException ex) {
            activity.runOnUiThread(new ReportHandlerToastRunnable(this));
            LoginActivity.log.error(ex.getMessage());
          }
         }
    }

  }
}
