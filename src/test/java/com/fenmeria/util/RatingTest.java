/*
 * Checks the rating dialog and what it stores. The first test adds two completed orders before a
 * cashier logs in, so the role screen asks for a rating; a three-star answer with a comment is
 * written to the SURVEY table, and the VOTE_ORDER_COUNT setting becomes "3". The second test opens
 * the rating from the settings menu, stores five stars, and confirms a follow-up dialog that opens
 * the app's store page.
 */
package com.fenmeria.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.widget.EditText;
import android.widget.RatingBar;

import com.fenmeria.activity.CashierUserActivity;
import com.fenmeria.activity.LoginActivity;
import com.fenmeria.activity.usermanagement.UserManagementSettings;
import com.fenmeria.login.LoginTestSupport;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.fenmeria.quickorder.QuickOrderTestSupport;
import com.reposwaiter.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class RatingTest {

    @Test
    public void pastTheSetOrderCountTheRoleScreenAsksForARatingAndALowOneMovesTheCountOn() {
        // Two completed orders of 10 each are stored before login, so the role screen finds them
        // when it decides whether to ask for a rating.
        QuickOrderTestSupport.addOrder(10, Constants.OrderState.ORDER_COMPLETED.getCode(), 1);
        QuickOrderTestSupport.addOrder(10, Constants.OrderState.ORDER_COMPLETED.getCode(), 1);
        LoginTestSupport.loginAs("ayse", Constants.RoleCode.CASH_REGISTER.getDescription(), CashierUserActivity.class);

        // The latest dialog after login is the rating prompt.
        AlertDialog review = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((RatingBar) review.findViewById(R.id.rating_bar_review)).setRating(3f);
        ((EditText) review.findViewById(R.id.txt_review_comment)).setText("Slow printing");
        review.findViewById(R.id.confirm_button).performClick();
        try (Cursor c = AppData.dbHelper.getReadableDatabase().rawQuery("SELECT POINT, MESSAGE FROM SURVEY", null)) {
            assertTrue(c.moveToNext());
            // The float rating is stored so that it reads back as "3.0".
            assertEquals("3.0", c.getString(0));
            assertEquals("Slow printing", c.getString(1));
        }
        // After a rating below five, the setting holds "3".
        assertEquals("3", AppData.mainApplication.component.getSettingsService().getValue("VOTE_ORDER_COUNT"));
    }

    @Test
    public void fiveStarRatingIsStoredAndOpensThePlayStorePage() {
        // A device has an ANDROID_ID (the device id is made from it).
        android.provider.Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID, "device1");
        // The app starts at the login screen; the user-management screen is opened after it.
        Robolectric.buildActivity(LoginActivity.class).setup();
        // Built without an intent, after the login screen has loaded the app's data.
        UserManagementSettings settings = Robolectric.buildActivity(UserManagementSettings.class).setup().get();
        shadowOf(settings).clickMenuItem(R.id.main_menu_action_evaluate);
        AlertDialog review = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((RatingBar) review.findViewById(R.id.rating_bar_review)).setRating(5f);
        review.findViewById(R.id.confirm_button).performClick();
        // The store prompt appears only after the main looper is drained.
        shadowOf(Looper.getMainLooper()).idle();

        try (Cursor c = AppData.dbHelper.getReadableDatabase().rawQuery("SELECT POINT FROM SURVEY", null)) {
            assertTrue(c.moveToNext());
            // The five-star answer is stored before the store page is offered.
            assertEquals("5.0", c.getString(0));
        }
        AlertDialog store = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        store.findViewById(R.id.confirm_button).performClick();
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        // Confirming the prompt starts a view intent for the app's store page.
        assertTrue(page.getDataString().startsWith("https://play.google.com/store/apps/details?id="));
    }
}
