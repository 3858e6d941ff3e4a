/*
 * Hosts the user-management settings screen and its options menu, whose entries open dialogs for
 * reporting a problem, about information, sharing, rating and feedback, plus chat and cloud-status
 * actions. The menu built in onCreateOptionsMenu depends on which flavor-type description equals
 * the literal "waiterPlay", and the same check steers most dialogs. A problem report flows from
 * the report dialog to ReportProblemThread, which builds the mail intent in the background and
 * posts to the ReportHandler held here; the handler then opens chat or a mail chooser. The public
 * fields are the state those three classes share.
 */
package com.fenmeria.activity.usermanagement;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.fenmeria.activity.LoginActivity;
import com.fenmeria.activity.general.HelpActivity;
import com.fenmeria.chat.ChatActivity;
import com.fenmeria.cloud.dagger.MainApplication;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.fenmeria.model.ReposException;
import com.fenmeria.services.SettingsService;
import com.fenmeria.services.SettingsServiceImpl;
import com.fenmeria.util.GuiUtil;
import com.fenmeria.util.Util;
import com.fenmeria.util.VoteHelper;
import com.fenmeria.util.cloudoperationsdialog.CloudOperationList;
import com.reposwaiter.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import lombok.SneakyThrows;

public class UserManagementSettings extends AppCompatActivity
{
  /**
   * Last text submitted in the report dialog; ReportProblemThread sends it as the chat message
   * body.
   */
  public String sorunOneriMsg = "";
  /**
   * Written by ReportProblemThread and read by ReportHandler; stays null until a report intent is
   * built successfully, and the handler opens nothing while it is null.
   */
  public Intent mailIntent = null;
  /**
   * Overwritten by ReportProblemThread on every run before it posts to the handler, so the handler
   * sees the choice of the current report.
   */
  public boolean reportWithChat = true;

  /**
   * Created with the activity, so its messages are handled on the thread that constructs the
   * activity, letting the report thread reach the UI through it.
   */
  public final ReportHandler handler = new ReportHandler(this);

  /**
   * Shown by the report button before the thread starts and dismissed by ReportHandler; null until
   * the first report.
   */
  public ProgressDialog progressDialog;

  /**
   * Obtained in onCreate; callers cast it to SettingsServiceImpl to store and read plain string
   * settings such as IS_KVKK_ACCEPTED and isChatScreen.
   */
  public SettingsService settingsService;

  @Override
  protected void onCreate(final Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.user_management_settings);

    final Toolbar myToolbar = findViewById(R.id.toolbarmine);
    setSupportActionBar(myToolbar);

    final ActionBar ab = getSupportActionBar();
    if (ab != null)
    {
      ab.setDisplayHomeAsUpEnabled(true);
      ab.setHomeButtonEnabled(true);
      ab.setTitle("");
      // A null indicator falls back to the theme's default up arrow.
      ab.setHomeAsUpIndicator(null);
    }

    // Only on a fresh start: after recreation the fragment manager restores the existing fragment,
    // and replacing it again would discard the restored one and its state.
    if (savedInstanceState == null)
    {
      FragmentManager fragmentManager = getSupportFragmentManager();
      FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
      fragmentTransaction.replace(R.id.fragment_container, new UserManagementSettingsFragment());
      fragmentTransaction.commit();
    }


    // Only the settings service is kept from the application's component.
    settingsService = AppData.mainApplication.component.getSettingsService();
    AppData.mainApplication.component.getSystemStatusService();
    AppData.mainApplication.component.getTableService();
    AppData.mainApplication.component.getUserService();
    AppData.mainApplication.component.getOrderService();
    AppData.mainApplication.component.getCloudOperationService();
  }

  /**
   * Inflates a menu per flavor type and, for the four main flavors, sets the chat item and one of
   * two cloud icons. Every path, including the caught-error path, returns true, so the menu is
   * displayed.
   */
  @Override
  public boolean onCreateOptionsMenu(final Menu menu)
  {
    try
    {
      if ("waiterPlay".equals(Constants.FlavorType.BUPOS_PLAY_STORE.getDescription()))
      {
        getMenuInflater().inflate(R.menu.main_bupos_playstore, menu);
        final MenuItem chat_bupos = menu.findItem(R.id.main_menu_action_item_chat);


        // The chat item appears with the unread-messages icon only while
        // AppData.notReadMessageList is non-empty.
        if (AppData.notReadMessageList.size() > 0)
        {
          chat_bupos.setVisible(true);
          chat_bupos.setIcon(R.drawable.chat_marketpos_messagebox);
        } else {
          chat_bupos.setVisible(false);
        }

        final MenuItem item_cloud_connected_bupos_playstore = menu.findItem(R.id.main_menu_cloud_connected_icon);
        final MenuItem item_cloud_not_connected_bupos_playstore = menu.findItem(R.id.main_menu_cloud_no_connection_icon);

        // Exactly one cloud icon stays visible, and the network result is also written to
        // AppData.internetConnectionStatusForCloud.
        if (isNetworkActive())
        {
          AppData.internetConnectionStatusForCloud.set(true);
          item_cloud_connected_bupos_playstore.setVisible(true);
          item_cloud_not_connected_bupos_playstore.setVisible(false);
        } else
        {
          AppData.internetConnectionStatusForCloud.set(false);

          item_cloud_connected_bupos_playstore.setVisible(false);
          item_cloud_not_connected_bupos_playstore.setVisible(true);
        }

        return true;
      } else
      {
        if ("waiterPlay".equals(Constants.FlavorType.REPOS_PLAY_STORE.getDescription()))
        {
          getMenuInflater().inflate(R.menu.main_playstore, menu);
          final MenuItem chat_repos = menu.findItem(R.id.main_menu_action_item_chat);

          if (AppData.notReadMessageList.size() > 0)
          {
            chat_repos.setVisible(true);
            chat_repos.setIcon(R.drawable.chat_repos_messagebox);
          } else {
            chat_repos.setVisible(false);
          }

          final MenuItem item_cloud_connected_repos_playstore = menu.findItem(R.id.main_menu_cloud_connected_icon);
          final MenuItem item_cloud_not_connected_repos_playstore = menu.findItem(R.id.main_menu_cloud_no_connection_icon);

          if (isNetworkActive())
          {

            AppData.internetConnectionStatusForCloud.set(true);

            item_cloud_connected_repos_playstore.setVisible(true);
            item_cloud_not_connected_repos_playstore.setVisible(false);
          } else
          {

            AppData.internetConnectionStatusForCloud.set(false);


            item_cloud_connected_repos_playstore.setVisible(false);
            item_cloud_not_connected_repos_playstore.setVisible(true);

          }

          return true;
        } else
        {
          if ("waiterPlay".equals(Constants.FlavorType.REPOS.getDescription()))
          {
            getMenuInflater().inflate(R.menu.main, menu);
            final MenuItem chat_repos = menu.findItem(R.id.main_menu_action_item_chat);

            if (AppData.notReadMessageList.size() == 0)
            {
              chat_repos.setVisible(true);
              chat_repos.setIcon(R.drawable.chat_repos_messagebox);
            } else {
              chat_repos.setVisible(false);
            }

            final MenuItem item_cloud_connected_repos = menu.findItem(R.id.main_menu_cloud_connected_icon);
            final MenuItem item_cloud_not_connected_repos = menu.findItem(R.id.main_menu_cloud_no_connection_icon);

            if (isNetworkActive())
            {

              AppData.internetConnectionStatusForCloud.set(true);
              item_cloud_connected_repos.setVisible(true);
              item_cloud_not_connected_repos.setVisible(false);

            } else
            {

              AppData.internetConnectionStatusForCloud.set(false);

              item_cloud_connected_repos.setVisible(false);
              item_cloud_not_connected_repos.setVisible(true);

            }

            return true;
          } else if ("waiterPlay".equals(Constants.FlavorType.BUPOS.getDescription()))
          {
            getMenuInflater().inflate(R.menu.main_bupos, menu);
            final MenuItem chat_bupos = menu.findItem(R.id.main_menu_action_item_chat);


            if (AppData.notReadMessageList.size() == 0)
            {
              chat_bupos.setVisible(true);
              chat_bupos.setIcon(R.drawable.chat_marketpos_messagebox);
            } else {
              chat_bupos.setVisible(false);
            }

            final MenuItem item_cloud_connected_bupos = menu.findItem(R.id.main_menu_cloud_connected_icon);
            final MenuItem item_cloud_not_connected_bupos = menu.findItem(R.id.main_menu_cloud_no_connection_icon);
            if (isNetworkActive())
            {

              AppData.internetConnectionStatusForCloud.set(true);


              item_cloud_connected_bupos.setVisible(true);
              item_cloud_not_connected_bupos.setVisible(false);
            } else
            {

              AppData.internetConnectionStatusForCloud.set(false);

              item_cloud_connected_bupos.setVisible(false);
              item_cloud_not_connected_bupos.setVisible(true);

            }

            return true;
          } else
          {

            // Any other flavor gets the plain main menu without touching chat or cloud items.
            getMenuInflater().inflate(R.menu.main, menu);

            return true;
          }
        }
      }
    } catch (Throwable t)
    {
      // Errors while building the menu are logged and shown via Util.getErrorAndShowMsg, and the
      // menu is still reported as ready.
      LoginActivity.log.error("onCreateOptionsMenu error. " + Util.getErrorAndShowMsg(t, this));
    }

    return true;
  }

  /**
   * Static so it needs no instance; it asks Util using the application context held by
   * MainApplication.
   */
  public static Boolean isNetworkActive()
  {
    Boolean isNetworkActive = Util.isNetworkActive(MainApplication.appContext.getApplicationContext());

    return isNetworkActive;
  }


  /**
   * Logs available memory and reapplies immersive mode on every selection, then dispatches on the
   * item id. Handled items return true; unknown ids are logged and passed to the superclass.
   */
  @Override
  public boolean onOptionsItemSelected(final MenuItem item)
  {
    ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
    ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
    activityManager.getMemoryInfo(mi);
    // availMem is a long and the division is done in long arithmetic before widening, so the
    // fraction is dropped: 1,600,000,000 bytes / 1,048,576 gives 1525.0, not 1525.88.
    double availableMegs = mi.availMem / (1024 * 1024);


    if (AppData.isImmerseModeEnable)
      GuiUtil.enableImmerseMode(findViewById(android.R.id.content).getRootView());

    LoginActivity.log.info("Bellek Durumu " + availableMegs);

    if (item.getItemId() == R.id.main_menu_action_item_report_bug)
    {
      LoginActivity.log.info("main_menu_action_item_report_bug selected.");

      // Builds the report dialog: a message field, a mail radio group, a consent checkbox with a
      // link, and an optional open-chat checkbox.
      final AlertDialog.Builder AlertDialogBuilder = new AlertDialog.Builder(this, R.style.AlertDialogTheme);
      final View viewHata = getLayoutInflater().inflate(R.layout.dialog_reportproblem, null);
      AlertDialogBuilder.setView(viewHata);
      final TextView txtError = viewHata.findViewById(R.id.txtMessage);
      final Button btnOk = viewHata.findViewById(R.id.confirm_button);

      final EditText userMsg = viewHata.findViewById(R.id.txterror);
      final RadioGroup mailGroup = viewHata.findViewById(R.id.radiomail);
      final Button btncancel = viewHata.findViewById(R.id.btncancel);
      final TextView txtKvk = viewHata.findViewById(R.id.txtKvk);
      final CheckBox cbxKvkk = viewHata.findViewById(R.id.cbxkvkk);

      final LinearLayout ll_cbxChat = viewHata.findViewById(R.id.cbxOpenChat_Layout);
      final CheckBox cbxOpenChat = viewHata.findViewById(R.id.cbxOpenChat);

      // The chat option is offered only for the four flavor types. Otherwise it is hidden and
      // forced unchecked, and the thread's own flavor check also takes the mail path.
      if ("waiterPlay".equals(Constants.FlavorType.BUPOS.getDescription()) ||
        "waiterPlay".equals(Constants.FlavorType.BUPOS_PLAY_STORE.getDescription())
        || "waiterPlay".equals(Constants.FlavorType.REPOS.getDescription())
        || "waiterPlay".equals(Constants.FlavorType.REPOS_PLAY_STORE.getDescription())
      )
      {
        ll_cbxChat.setVisibility(View.VISIBLE);
      } else
      {
        ll_cbxChat.setVisibility(View.GONE);
        cbxOpenChat.setChecked(false);
      }

      btnOk.setText(btnOk.getContext().getString(R.string.ok));
      btncancel.setText(btncancel.getContext().getString(R.string.cancel));
      txtError.setText(btncancel.getContext().getString(R.string.reporterrortitle));

      // One-element array so the radio listener's lambda can change it; ReportProblemThread reads
      // it at run time, 0 for the first radio button and 1 for any other.
      final int[] selection = new int[]{0};


      final AlertDialog ReposmailEkle = AlertDialogBuilder.create();
      // Not cancelable, so only the OK and cancel buttons close it.
      ReposmailEkle.setCancelable(false);
      // The link's query carries the device's language code, and LinkMovementMethod makes it
      // tappable.
      txtKvk.setMovementMethod(LinkMovementMethod.getInstance());
      txtKvk.setText(Html.fromHtml("<a href=http://vendor.example/kvkk-aydinlatma-metni" + "?lang=" + Locale.getDefault().getLanguage() + ">" + LoginActivity.getStringResources().getString(R.string.kvkktext2) + "<a>"));

      // Read back from settings, where the value is stored as text; Boolean.parseBoolean yields
      // false for a missing value or anything other than "true".
      AppData.isKvkkAccepted = Boolean.parseBoolean(((SettingsServiceImpl) settingsService).getValue("IS_KVKK_ACCEPTED"));
      // The consent box gates OK: checking enables it and unchecking disables it. Each change is
      // persisted as "true" or "false" and then re-read into AppData.isKvkkAccepted.
      cbxKvkk.setOnCheckedChangeListener((buttonView, isChecked) -> {
        if (isChecked)
        {
          btnOk.setEnabled(true);
          ((SettingsServiceImpl) settingsService).insertOrUpdate("IS_KVKK_ACCEPTED", "" + isChecked);
          AppData.isKvkkAccepted = Boolean.parseBoolean(((SettingsServiceImpl) settingsService).getValue("IS_KVKK_ACCEPTED"));
        } else
        {
          btnOk.setEnabled(false);
          ((SettingsServiceImpl) settingsService).insertOrUpdate("IS_KVKK_ACCEPTED", "" + isChecked);
          AppData.isKvkkAccepted = Boolean.parseBoolean(((SettingsServiceImpl) settingsService).getValue("IS_KVKK_ACCEPTED"));
        }
      });

      cbxOpenChat.setOnCheckedChangeListener((buttonView, isChecked) -> {
        if (isChecked)
        {
          cbxOpenChat.setChecked(true);
        } else
        {
          cbxOpenChat.setChecked(false);
        }
      });

      // Maps the checked radio button by its position in the group: index 0 gives selection 0, and
      // any other index gives 1. For example, the second button yields 1, and chat then opens with
      // isOneri true.
      mailGroup.setOnCheckedChangeListener((group, checkedId) -> {
        final RadioButton individualmail = group.findViewById(checkedId);

        final boolean hangisi = group.indexOfChild(individualmail) == 0;
        if (hangisi)
        {
          selection[0] = 0;
        } else
        {
          selection[0] = 1;
        }
      });

      // Empty text shows the email_error message and keeps the dialog open. Otherwise the progress
      // dialog is assigned before the thread starts, because ReportHandler dismisses it on the
      // message the thread posts.
      btnOk.setOnClickListener(v -> {
                                 if (userMsg.getText().length() > 0)
                                 {
                                   userMsg.setError(null);
                                   sorunOneriMsg = userMsg.getText().toString();
                                   progressDialog = ProgressDialog.show(UserManagementSettings.this, "", LoginActivity.getStringResources().getString(R.string.pleasewait));
                                   final Thread checkMailer = new ReportProblemThread(UserManagementSettings.this, v, sorunOneriMsg, cbxOpenChat, selection);
                                   checkMailer.start();
                                   ReposmailEkle.dismiss();
                                 } else
                                 {
                                   userMsg.setError(userMsg.getContext().getString(R.string.email_error));
                                   userMsg.requestFocus();
                                 }
                               }
      );
      btncancel.setOnClickListener(v -> ReposmailEkle.dismiss());

      ReposmailEkle.show();

      return true;
    } else if (item.getItemId() == R.id.main_menu_action_item_about)
    {
      LoginActivity.log.info("LoginActivity-> AboutDialog");
      try
      {
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this, R.style.AlertDialogTheme);
        // The about dialog uses a three-button layout; only the confirm and middle buttons get
        // handlers here.
        final View view = getLayoutInflater().inflate(R.layout.dialog_3button, null);
        alertDialogBuilder.setView(view);
        final TextView txtTitle = view.findViewById(R.id.txtMessage);
        final Button confirm = view.findViewById(R.id.confirm_button);
        final Button btnmidle = view.findViewById(R.id.btnmidle);
        confirm.setText(MainApplication.appContext.getString(R.string.ok));

        btnmidle.setText(LoginActivity.getStringResources().getString(R.string.Development_Info));

        // The link line depends only on whether the flavor is one of the two BUPOS types and on
        // whether the language code is exactly "tr".
        final String locale = Locale.getDefault().getLanguage();
        String secondLineIfBupos = "";
        if (!"waiterPlay".equals(Constants.FlavorType.BUPOS.getDescription()) && !"waiterPlay".equals(Constants.FlavorType.BUPOS_PLAY_STORE.getDescription()))
        {
          if (locale.equals("tr"))
            secondLineIfBupos = "<a href=http://pos-a.vendor.example/tr//>pos-a.vendor.example/tr<a>";
          else
            secondLineIfBupos = "<a href=http://pos-a.vendor.example//>pos-a.vendor.example<a>";

        } else
        {
          if (locale.equals("tr"))
            secondLineIfBupos = "<a href=http://pos-b.vendor.example/tr//>pos-b.vendor.example/tr<a>";
          else
            secondLineIfBupos = "<a href=http://pos-b.vendor.example//>pos-b.vendor.example<a>";

        }

        // Stays null if no flavor check below matches.
        String aboutText = null;

        if ("waiterPlay".equals(Constants.FlavorType.BUPOS.getDescription()) || "waiterPlay".equals(Constants.FlavorType.BUPOS_PLAY_STORE.getDescription()))
        {
          aboutText = "<html><body>" + "<b>" + "MarketPOS" + "&#169" + " </b> " + getString(R.string.AboutNameBupos) + "<br>" + secondLineIfBupos + "<br><br>" +
                  getString(R.string.Version) + ":" + "v1.04.01d" + "<br>" +
                  getString(R.string.Database_Version) + ":" + "82" + "<br>" +
                  getString(R.string.Compile_Time) + ":" + AppData.compileTime + "<br>" +
                  " </body>" + " </html>";
        } else if ("waiterPlay".equals(Constants.FlavorType.REPOS.getDescription()) || "waiterPlay".equals(Constants.FlavorType.REPOS_PLAY_STORE.getDescription()))
        {
          aboutText = "<html><body>" + "<b>" + "RePOS" + "&#169" + " </b> " + getString(R.string.AboutNameRepos) + "<br>" + secondLineIfBupos + "<br><br>" +
                  getString(R.string.Version) + ":" + "v1.04.01d" + "<br>" +
                  getString(R.string.Database_Version) + ":" + "82" + "<br>" +
                  getString(R.string.Compile_Time) + ":" + AppData.compileTime + "<br>" +
                  " </body>" + " </html>";
        } else if ("waiterPlay".equals(Constants.FlavorType.WAITER.getDescription()))
        {
          // The waiter variant adds a line with AppData.localIPAddress.
          aboutText = "<html><body>" + "<b>" + "RePOS Waiter" + "&#169" + " </b> " + getString(R.string.AboutNameRepos) + "<br>" + secondLineIfBupos + "<br><br>" +
                  getString(R.string.Version) + ":" + "v1.04.01d" + "<br>" +
                  getString(R.string.Database_Version) + ":" + "82" + "<br>" +
                  getString(R.string.Compile_Time) + ":" + AppData.compileTime + "<br>" +
                  getString(R.string.Ip_Address) + ":" + AppData.localIPAddress + "<br>" +
                  " </body>" + " </html>";
        }

        // This is a separate if, not part of the chain above, so a KITCHEN or REMOTE match
        // replaces any text already chosen.
        if ("waiterPlay".equals(Constants.FlavorType.KITCHEN.getDescription()))
        {
          aboutText = "<html><body>" + "<b>" + "RePOS Kitchen" + "&#169" + " </b> " + getString(R.string.AboutNameRepos) + "<br>" + secondLineIfBupos + "<br><br>" +
                  getString(R.string.Version) + ":" + "v1.04.01d" + "<br>" +
                  getString(R.string.Database_Version) + ":" + "82" + "<br>" +
                  getString(R.string.Compile_Time) + ":" + AppData.compileTime + "<br>" +
                  getString(R.string.Ip_Address) + ":" + AppData.localIPAddress + "<br>" +
                  " </body>" + " </html>";
        } else if ("waiterPlay".equals(Constants.FlavorType.REMOTE.getDescription()))
        {
          // The REMOTE text ignores the locale-based link line and always uses its own link.
          aboutText = "<html><body>" + "<b>" + "MarketPOS Remote" + "&#169" + " </b> " + getString(R.string.AboutNameBupos) +
                  "<br>" + "<a href=\"http://pos-b.vendor.example//\">pos-b.vendor.example<a>" + "<br><br>" +
                  getString(R.string.Version) + ":" + "v1.04.01d" + "<br>" +
                  getString(R.string.Database_Version) + ":" + "82" + "<br>" +
                  getString(R.string.Compile_Time) + ":" + AppData.compileTime + "<br>" +
                  " </body>" + " </html>";
        }


        // Html.fromHtml renders the bold title, line breaks and link markup into styled text.
        txtTitle.setText(Html.fromHtml(aboutText));

        final AlertDialog about = alertDialogBuilder.create();
        confirm.setOnClickListener(v -> about.dismiss());

        // The middle button shares a fixed plain-text contact message through a chooser, with the
        // subject title chosen by BUPOS versus other flavors, then closes the dialog.
        btnmidle.setOnClickListener(v -> {

          if (!"waiterPlay".equals(Constants.FlavorType.BUPOS.getDescription()) && !"waiterPlay".equals(Constants.FlavorType.BUPOS_PLAY_STORE.getDescription()))
          {
            final Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, Constants.SharedPreferences.REPOS_PROJECT_TITLE);
            String shareMessage = "\nJane Doe Android / Iphone" + "\n" + "tel:05550000000";
            shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
            startActivity(Intent.createChooser(shareIntent, "Share Repos..."));
            about.dismiss();
          } else
          {
            final Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, Constants.SharedPreferences.BUPOS_PROJECT_TITLE);
            String shareMessage = "\nJane Doe Android / Iphone" + "\n" + "tel:05550000000";
            shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
            startActivity(Intent.createChooser(shareIntent, "Share MarketPOS..."));
            about.dismiss();
          }
        });

        about.show();
      } catch (Throwable t)
      {
        // Any failure while building or showing the dialog is logged and shown, and the analytics
        // event below is still recorded.
        LoginActivity.log.error("AboutDialog error. " + Util.getErrorAndShowMsg(t, this));
      }

      // Records a Firebase Analytics event with a state flag of true each time the about entry is
      // chosen.
      final Bundle params = new Bundle();
      params.putBoolean("state", true);
      FirebaseAnalytics.getInstance(this.getApplicationContext()).logEvent("main_menu_action_item_about", params);

      return true;
    } else if (item.getItemId() == R.id.main_menu_action_item_help)
    {
      // Help opens HelpActivity and records a help analytics event with state true.
      final Intent groupMultiplyActivity = new Intent(this, HelpActivity.class);
      startActivity(groupMultiplyActivity);

      final Bundle params = new Bundle();
      params.putBoolean("state", true);
      FirebaseAnalytics.getInstance(this.getApplicationContext()).logEvent("help", params);

      return true;

    } else if (item.getItemId() == R.id.main_menu_action_item_share)
    {
      try
      {
        // The subject depends on whether the flavor is one of the two REPOS types; the body is a
        // localized invitation followed by a store link and a newline.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        if ("waiterPlay".equals(Constants.FlavorType.REPOS.getDescription()) || "waiterPlay".equals(Constants.FlavorType.REPOS_PLAY_STORE.getDescription()))
        {
          intent.putExtra(Intent.EXTRA_SUBJECT, "Repos");
        } else
        {
          intent.putExtra(Intent.EXTRA_SUBJECT, "MarketPOS");
        }

        intent.putExtra(Intent.EXTRA_TEXT, LoginActivity.getStringResources().getString(R.string.shareApp) + " https://play.google.com/store/apps/details?id=com.reposwaiter" + '\n');

        startActivity(Intent.createChooser(intent, LoginActivity.getStringResources().getString(R.string.shareAppChooseOne)));
      } catch (Exception e)
      {
        // Any Exception is only logged at info level, and the item still counts as handled.
        LoginActivity.log.info("shareAppWithFriends  Exception -> " + e.toString());
      }

      return true;

    } else if (item.getItemId() == R.id.main_menu_action_evaluate)
    {
      // Delegates to VoteHelper's review dialog with this activity as context.
      VoteHelper voteHelper = new VoteHelper(UserManagementSettings.this);
      voteHelper.dialogReview(false);
      return true;
    } else if (item.getItemId() == R.id.main_menu_action_work_with_us)
    {
      try
      {
        // uses a builder to build the alert dialog
        final AlertDialog.Builder builder = new AlertDialog.Builder(UserManagementSettings.this, R.style.AlertDialogTheme);

        // Work-with-us dialog: three topic checkboxes with optional text rows; the third topic's
        // label depends on whether the flavor is one of the two BUPOS types.
        final View workwithus_ozel = LayoutInflater.from(UserManagementSettings.this).inflate(R.layout.dialog_work_with_us, null);

        final EditText edittxtMessage = workwithus_ozel.findViewById(R.id.txt_review_comment);
        final TextView txt_work_title = workwithus_ozel.findViewById(R.id.txt_work_title);
        final Button confirmButton = workwithus_ozel.findViewById(R.id.confirm_button);
        final Button cancelButton = workwithus_ozel.findViewById(R.id.cancel_button);
        final EditText edtmsg1 = workwithus_ozel.findViewById(R.id.edtmsg1);
        final EditText edtmsg2 = workwithus_ozel.findViewById(R.id.edtmsg2);
        final EditText edtmsg3 = workwithus_ozel.findViewById(R.id.edtmsg3);
        final LinearLayout llmsg1 = workwithus_ozel.findViewById(R.id.llmsg1);
        final LinearLayout llmsg2 = workwithus_ozel.findViewById(R.id.llmsg2);
        final LinearLayout llmsg3 = workwithus_ozel.findViewById(R.id.llmsg3);
        CheckBox cbx1 = workwithus_ozel.findViewById(R.id.cbx1);
        CheckBox cbx2 = workwithus_ozel.findViewById(R.id.cbx2);
        CheckBox cbx3 = workwithus_ozel.findViewById(R.id.cbx3);
        TextView txt3 = workwithus_ozel.findViewById(R.id.txt3);

        if ("waiterPlay".equals(Constants.FlavorType.BUPOS.getDescription()) ||
          "waiterPlay".equals(Constants.FlavorType.BUPOS_PLAY_STORE.getDescription()))
          txt3.setText(LoginActivity.getStringResources().getString(R.string.joinUsDialogbody3_M));
        else
          txt3.setText(LoginActivity.getStringResources().getString(R.string.joinUsDialogbody3_R));

        builder.setView(workwithus_ozel);
        builder.setCancelable(false);
        final AlertDialog workwithusDialog = builder.create();

        // Each checkbox shows or hides its own message row, so only checked topics collect text.
        cbx1.setOnCheckedChangeListener((buttonView, isChecked) -> {
          if (isChecked)
          {
            llmsg1.setVisibility(View.VISIBLE);
          } else
          {
            llmsg1.setVisibility(View.GONE);
          }
        });

        cbx2.setOnCheckedChangeListener((buttonView, isChecked) -> {
          if (isChecked)
          {
            llmsg2.setVisibility(View.VISIBLE);
          } else
          {
            llmsg2.setVisibility(View.GONE);
          }
        });

        cbx3.setOnCheckedChangeListener((buttonView, isChecked) -> {
          if (isChecked)
          {
            llmsg3.setVisibility(View.VISIBLE);
          } else
          {
            llmsg3.setVisibility(View.GONE);
          }
        });

        confirmButton.setOnClickListener(v -> {
          // Concatenates one numbered line per checked topic; for example, boxes 1 and 3 with "a"
          // and "c" give "1- a\n3- c\n". With none checked the comment is empty and is still sent.
          String comment = "";
          if (cbx1.isChecked())
          {
            comment += ("1- " + edtmsg1.getText().toString() + "\n");
          }
          if (cbx2.isChecked())
          {
            comment += ("2- " + edtmsg2.getText().toString() + "\n");
          }
          if (cbx3.isChecked())
          {
            comment += ("3- " + edtmsg3.getText().toString() + "\n");
          }

          // The second alert type depends on whether the flavor is one of the two BUPOS types; the
          // dialog closes right after the call.
          if ("waiterPlay".equals(Constants.FlavorType.BUPOS.getDescription()) ||
            "waiterPlay".equals(Constants.FlavorType.BUPOS_PLAY_STORE.getDescription()))
            Util.sendFeedbackMail(UserManagementSettings.this, AppData.alertTypeMsg.JoinUs, AppData.alertTypeMsg.RequestTo_Marketpos_Us, comment);
          else
            Util.sendFeedbackMail(UserManagementSettings.this, AppData.alertTypeMsg.JoinUs, AppData.alertTypeMsg.RequestTo_Repos_Us, comment);

          workwithusDialog.dismiss();
        });

        cancelButton.setOnClickListener(v -> workwithusDialog.dismiss());

        workwithusDialog.show();
      } catch (Throwable e)
      {
        // Errors are logged under a dialogReview label and shown through Util.getErrorAndShowMsg.
        LoginActivity.log.error("dialogReview error: " + Util.getErrorAndShowMsg(e, UserManagementSettings.this));
      }

      return true;

    } else if (item.getItemId() == R.id.main_menu_action_chat)
    {
      // Both chat ids, from the overflow menu and from the unread-chat item, open the same chat
      // screen.
      openChatActivity();

      return true;
    } else if (item.getItemId() == R.id.main_menu_action_item_chat)
    {
      openChatActivity();
      return true;
    } else if (item.getItemId() == R.id.main_menu_cloud_no_connection_icon)
    {
      // Without a connection, the cloud icon opens the CloudOperationList dialog fragment under
      // the tag CLOUD_OPERATION_LIST.
      final CloudOperationList cloudOperationList = new CloudOperationList();
      final FragmentManager fragmentManager = getSupportFragmentManager();
      final FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
      cloudOperationList.show(fragmentTransaction, "CLOUD_OPERATION_LIST");
      return true;
    } else if (item.getItemId() == R.id.main_menu_cloud_connected_icon)
    {
      // With a connection, it only shows the userDataSystem message as an alert.
      final String msgAlert = LoginActivity.getStringResources().getString(R.string.userDataSystem);
      GuiUtil.showAlert(this, msgAlert);
      return true;
    } else if (item.getItemId() == android.R.id.home)
    {
      // The up arrow behaves like the back key.
      onBackPressed();
      return true;
    } else
    {
      // Unknown ids are logged and left to the superclass below.
      LoginActivity.log.error("UNHANDELED itemId(" + item.getItemId() + ")");
    }

    return super.onOptionsItemSelected(item);
  }



  /**
   * Opens chat with an empty message and isOneri true, storing isChatScreen as YES first; the
   * report handler stores NO for the chats it opens.
   */
  public void openChatActivity()
  {
    final Intent chatActivity = new Intent(getApplicationContext(), ChatActivity.class);
    chatActivity.putExtra("sorunOneriMsg", "");
    chatActivity.putExtra("isOneri", true);
    ((SettingsServiceImpl) settingsService).insertOrUpdate("isChatScreen", "YES");
    startActivity(chatActivity);
  }

  @SneakyThrows
  public Intent reportCustomMail()
  {
    try
    {
      final Date now = new Date();
      final SimpleDateFormat sdfDate = new SimpleDateFormat("yyyyMMddHHmmss");
      sdfDate.format(now);
      Intent i = sendCustomMail(now);
      return i;
    } catch (final Throwable t)
    {
      LoginActivity.log.error("reportProblem error. " + Util.getErrorMsg(t));
      throw new ReposException(t.getMessage());
    }

  }

  /**
   * Builds an ACTION_SEND mail intent with one recipient chosen by flavor, the REPOS recipient
   * also being the default, and a localized subject; it starts nothing itself.
   */
  public static Intent sendCustomMail(Date now)
  {
    SimpleDateFormat sdfDate = new SimpleDateFormat("yyyyMMddHHmmss");
    sdfDate.format(now);
    final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
    String mailTo = "";

    if ("waiterPlay".contentEquals(Constants.FlavorType.REPOS.getDescription()) ||
      "waiterPlay".contentEquals(Constants.FlavorType.REPOS_PLAY_STORE.getDescription()))
      mailTo = "info@shop-a.example;";
    else if ("waiterPlay".contentEquals(Constants.FlavorType.BUPOS.getDescription()) ||
      "waiterPlay".contentEquals(Constants.FlavorType.BUPOS_PLAY_STORE.getDescription()))
      mailTo = "info@shop-b.example;";
    else
      mailTo = "info@shop-a.example;";

    try
    {
      // EXTRA_EMAIL takes a String array; here it holds a single entry.
      emailIntent.putExtra(Intent.EXTRA_EMAIL,
                           new String[] { mailTo });
      emailIntent.putExtra(Intent.EXTRA_SUBJECT, LoginActivity.getStringResources().getString(R.string.joinUsMailTitle));
      // The message/rfc822 type limits chooser targets to apps that handle email messages.
      emailIntent.setType("message/rfc822");

      // Installs a VM policy built from an empty builder, which enables no checks and replaces any
      // VM policy set before, for the whole process.
      StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
      StrictMode.setVmPolicy(builder.build());
    } catch (Throwable t)
    {
      // Logged, then rethrown unchanged to the caller, where reportCustomMail wraps it.
      LoginActivity.log.error("sendMail error. " + Util.getErrorMsg(t));
      throw t;
    }

    return emailIntent;
  }
}
