/*
 * Checks the menu actions of the user-settings activity reached from the cashier's drawer. open
 * builds that activity from the intent the cashier screen started, and chosen unwraps the next
 * started chooser to the intent it carries. The first test walks through about, help, share and
 * join us on one activity, so each step reads only the next started activity or the latest dialog.
 * The second test opens the dialogs behind the two cloud icons.
 */
package com.fenmeria.usermanagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.fenmeria.activity.general.HelpActivity;
import com.fenmeria.activity.usermanagement.UserManagementSettings;
import com.fenmeria.services.ServicesTestSupport;
import com.reposwaiter.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The menu of the cashier's user-settings screen: about, help, share, join us and the cloud icons. */
@RunWith(RobolectricTestRunner.class)
public class UserManagementMenuTest {

    private static UserManagementSettings open() {
        Activity cashier = ServicesTestSupport.loginAsCashierAndOpen(R.id.menu_usersettings);
        // The cashier screen starts settings as a new activity, so its started intent is replayed
        // to build the real one.
        return Robolectric.buildActivity(UserManagementSettings.class, shadowOf(cashier).getNextStartedActivity()).setup().get();
    }

    private static Intent chosen(Activity activity) {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // Asserting the chooser action first makes a direct start fail here rather than as a null
        // extra later.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void aboutHelpShareAndJoinUsDoWhatTheMenuSays() {
        UserManagementSettings settings = open();
        shadowOf(settings).clickMenuItem(R.id.main_menu_action_item_about);
        AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
        // The about dialog's message must name the app.
        assertTrue(((TextView) about.findViewById(R.id.txtMessage)).getText().toString().contains("RePOS Waiter"));

        shadowOf(settings).clickMenuItem(R.id.main_menu_action_item_help);
        assertEquals(HelpActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

        shadowOf(settings).clickMenuItem(R.id.main_menu_action_item_share);
        // The shared text must hold the app's package id.
        assertTrue(chosen(settings).getStringExtra(Intent.EXTRA_TEXT).contains("id=com.reposwaiter"));

        shadowOf(settings).clickMenuItem(R.id.main_menu_action_work_with_us);
        AlertDialog join = ShadowAlertDialog.getLatestAlertDialog();
        ((CheckBox) join.findViewById(R.id.cbx2)).setChecked(true);
        ((EditText) join.findViewById(R.id.edtmsg2)).setText("I sell tablets");
        join.findViewById(R.id.confirm_button).performClick();
        assertEquals("2- I sell tablets\n", chosen(settings).getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void theOfflineCloudIconListsThePendingCloudOperations() {
        UserManagementSettings settings = open();
        shadowOf(settings).clickMenuItem(R.id.main_menu_cloud_no_connection_icon);
        // The pending-operations dialog shows only after a main looper pass.
        ShadowLooper.idleMainLooper();
        AlertDialog list = (AlertDialog) ShadowDialog.getLatestDialog();
        // Its first row must be an operation of the USER kind.
        assertTrue(list.getListView().getAdapter().getItem(0).toString().startsWith("USER"));

        shadowOf(settings).clickMenuItem(R.id.main_menu_cloud_connected_icon);
        // The connected icon shows a fixed message from the string resources.
        assertEquals(settings.getString(R.string.userDataSystem),
                ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.txtMessage)).getText().toString());
    }
}
