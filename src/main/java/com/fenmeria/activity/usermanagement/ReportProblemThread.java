/*
 * Builds the problem-report mail intent off the UI thread and hands the result to the activity's
 * ReportHandler. It stores the intent and the chat choice on the activity, then posts the message
 * shape the handler expects: with chat, the report text and radio selection; otherwise an empty
 * message with what 1.
 */
package com.fenmeria.activity.usermanagement;

import android.os.Message;
import android.view.View;
import android.widget.CheckBox;

import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.fenmeria.model.ReposException;
import com.fenmeria.services.ReportProblemService;

public final class ReportProblemThread extends Thread
{

  private final UserManagementSettings activity;
  private final View currentView;
  private final String finalMsg;
  private final CheckBox cbxOpenChat;
  /**
   * One-element array shared with the dialog's radio listener, so run reads the latest choice: 0
   * for the first radio button, 1 otherwise.
   */
  private final int[] selection;

  public ReportProblemThread(UserManagementSettings activity, View v, String msg, CheckBox cbxOpenChat, int[] selection)
  {
    this.activity = activity;
    this.currentView = v;
    this.finalMsg = msg;
    this.cbxOpenChat = cbxOpenChat;
    this.selection = selection;
  }

  public void run()
  {
    ReportProblemService reportProblemService = new ReportProblemService();

    // Points AppData at this activity's database file before the service is called.
    AppData.databasePath = activity.getDatabasePath(AppData.dbName);

    try
    {
      // On ReposException the field keeps its earlier value, which is null on the first report.
      activity.mailIntent = reportProblemService.reportProblem(currentView, finalMsg);
    } catch (ReposException e1)
    {
      e1.printStackTrace();
    }

    if("waiterPlay".equals(Constants.FlavorType.BUPOS.getDescription()) ||
        "waiterPlay".equals(Constants.FlavorType.BUPOS_PLAY_STORE.getDescription())
        || "waiterPlay".equals(Constants.FlavorType.REPOS.getDescription())
        || "waiterPlay".equals(Constants.FlavorType.REPOS_PLAY_STORE.getDescription())
    )
    {
      if(cbxOpenChat.isChecked())
      {
        activity.reportWithChat = true;

        Message someMessage = new Message();
        someMessage.obj = activity.sorunOneriMsg;
        someMessage.arg1 = selection[0];
        activity.handler.sendMessage(someMessage);
      }
      else
      {
        activity.reportWithChat = false;
        activity.handler.sendEmptyMessage(1);
      }
    }
    else
    {
      activity.reportWithChat = false;
      activity.handler.sendEmptyMessage(1);
    }
  }

}
