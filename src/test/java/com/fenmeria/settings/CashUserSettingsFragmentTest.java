/*
 * Tests open the cash user's settings section with the section and settings test helpers, change a
 * preference by clicking it or by calling its change listener, and check the settings table, the
 * AppData fields, the cloud queue and the shown summaries. Several tests then reset the AppData
 * field and launch the login screen again, showing that the app reloads the stored value at start.
 * The fields take the AppData values when JUnit creates the test instance, before each test, and
 * restore() puts them back afterwards.
 */
package com.fenmeria.settings;

import static com.fenmeria.report.SectionTestSupport.*;
import static com.fenmeria.settings.SettingsTestSupport.*;
import static com.fenmeria.tableorders.TableOrdersTestSupport.app;
import static com.fenmeria.tableorders.TableOrdersTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.preference.PreferenceManager;


import androidx.preference.ListPreference;

import com.fenmeria.activity.IdleStateCheckFragmentAppCompactActivity;
import com.fenmeria.activity.settings.CashUserSettingsFragment;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.reposwaiter.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CashUserSettingsFragmentTest {
    /**
     * These values are read when JUnit creates the instance, so they hold the state from before
     * this test ran.
     */
    private final String currencyCode = AppData.currencyCode, symbol = AppData.symbollocale;
    private final boolean symbolOnLeft = AppData.isSymbolOnLeft;
    private final int smsOption = AppData.selectedSmsOption;

    /** The choices are app-wide values; later tests start with the ones they had. */
    @org.junit.After
    public void restore() {
        AppData.currencyCode = currencyCode;
        AppData.symbollocale = symbol;
        AppData.isSymbolOnLeft = symbolOnLeft;
        AppData.selectedSmsOption = smsOption;
    }

    private static CashUserSettingsFragment open() {
        // Opens the SETTINGS section and casts the shown fragment to the cash-user settings
        // fragment.
        return (CashUserSettingsFragment) openSection(IdleStateCheckFragmentAppCompactActivity.SETTINGS);
    }

    @Test
    public void orderSummaryChoiceLandsInTheSettingsTable() {
        CashUserSettingsFragment fragment = open();
        ListPreference orderSummary = fragment.findPreference("orderSummary");
        // Calling the change listener with "1" stores the value under the never-show-again key,
        // mirrors it into AppData, and sets the summary to the matching label.
        orderSummary.callChangeListener("1");
        assertEquals("1", fragment.settingsService.getValue("ORDER_SUMMARY_DIALOG_NEVER_SHOW_AGAIN"));
        assertEquals(1, AppData.orderSummarySelectionVal);
        assertEquals("Never show", orderSummary.getSummary().toString());
    }

    @Test
    public void aRenamedPaymentTypeLandsInItsTable() {
        // Clicking a payment type in the list opens an edit dialog. After confirming, the first
        // editable payment type must carry the new name.
        AlertDialog types = click(openSettings(), "paymentTypes");
        pickItem(types, "TICKET");
        AlertDialog edit = (AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.txtMealCategory)).setText("Meal card");
        edit.findViewById(R.id.confirm_button).performClick();
        assertEquals("Meal card", app().getSettingsService().getPaymentTypeListEditable().get(0).getName());
    }

    @Test
    public void aPickedCurrencyLandsInTheSettingsTable() {
        CashUserSettingsFragment fragment = openSettings();
        fragment.findPreference("currency").performClick();
        // The currency picker is a DialogFragment added by a transaction, so the looper is idled
        // before looking it up by its tag.
        idle();
        DialogFragment picker = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("CURRENCY_PICKER");
        AlertDialog dialog = (AlertDialog) picker.getDialog();
        pickItem(dialog, "EUR");
        assertEquals("EUR", fragment.settingsService.getValue("currencyCode"));
        // The symbol that AppData now uses must match the one stored beside the code.
        assertEquals(fragment.settingsService.getValue("symbollocale"), AppData.symbollocale);

        // The next start of the app shows the stored currency again.
        AppData.currencyCode = "TRY";
        com.fenmeria.login.LoginTestSupport.launchLogin();
        assertEquals("EUR", AppData.currencyCode);
    }

    @Test
    public void theSymbolSideIsQueuedAsASettingForTheCloudAndKeptAfterARestart() {
        CashUserSettingsFragment fragment = openSettings();
        AlertDialog dialog = click(fragment, "currencyPlacement");
        // Item 0 puts the symbol on the left, and the choice only applies after the positive
        // button is pressed.
        shadowOf(dialog).clickOnItem(0);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(AppData.isSymbolOnLeft);
        try (Cursor c = AppData.dbHelper.getReadableDatabase().rawQuery("SELECT ITEM_ID FROM CLOUD_OPERATIONS WHERE TABLE_NAME=?",
                new String[]{Constants.TableName.SETTINGS.getDescription()})) {
            c.moveToFirst();
            // The queued SETTINGS operation refers to the setting by its code in ITEM_ID.
            assertEquals(Constants.GlobalSettings.isSymbolOnLeft.getCode(), c.getLong(0));
        }

        // The next start of the app puts the symbol on the left again.
        AppData.isSymbolOnLeft = false;
        com.fenmeria.login.LoginTestSupport.launchLogin();
        assertTrue(AppData.isSymbolOnLeft);
    }

    @Test
    public void theChosenIdleTimeSendsAnIdleScreenBackToTheLogin() {
        CashUserSettingsFragment fragment = openSettings();
        chooseFromList(fragment, "editText_time", 1);
        assertEquals("15 minutes", fragment.findPreference("editText_time").getSummary().toString());
        android.content.SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        // The "15 minutes" choice is stored as 15 × 60 × 1000 = 900000 ms.
        assertEquals(900000L, prefs.getLong("editText_time", 0));

        // The idle timer's check, 14 and then 16 minutes after the last touch.
        prefs.edit().putLong(IdleStateCheckFragmentAppCompactActivity.LAST_INTERACTION, System.currentTimeMillis() - 840_000).commit();
        // 840000 ms is under the 900000 ms limit, so the screen stays. 960000 ms is over it, so
        // the screen finishes and starts the login screen.
        activity.checkIdleState(prefs);
        assertFalse(activity.isFinishing());
        prefs.edit().putLong(IdleStateCheckFragmentAppCompactActivity.LAST_INTERACTION, System.currentTimeMillis() - 960_000).commit();
        activity.checkIdleState(prefs);
        assertTrue(activity.isFinishing());
        assertEquals(com.fenmeria.activity.LoginActivity.class.getName(),
                org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The preference is removed so that later tests do not start with this idle limit.
        prefs.edit().remove("editText_time").commit();
    }

    @Test
    public void theSmsChannelIsChosenAndKeptAfterARestart() {
        CashUserSettingsFragment fragment = openSettings();
        AlertDialog dialog = click(fragment, "smsOption");
        // Item 0 is the device's own SMS. The ListPreference keeps its value as the text "0".
        shadowOf(dialog).clickOnItem(0);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Constants.SMSOption.DEVICE.getCode(), AppData.selectedSmsOption);
        assertEquals("0", ((androidx.preference.ListPreference) fragment.findPreference("smsOption")).getValue());

        // After the next start the channel is the device's SMS again, and its row is the one checked.
        AppData.selectedSmsOption = 0;
        com.fenmeria.login.LoginTestSupport.launchLogin();
        assertEquals(Constants.SMSOption.DEVICE.getCode(), AppData.selectedSmsOption);
        // After the restart, the dialog opens with row 0 checked, matching the stored choice.
        assertEquals(0, click(fragment, "smsOption").getListView().getCheckedItemPosition());
    }
}
