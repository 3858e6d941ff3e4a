/*
 * Robolectric tests of two click-handled screens, driven through their views as a user would. One
 * test opens the expense management screen's filter dialog from the cashier screen. It applies a
 * date range, then deletes the filters, and reads the result from the filter button's text colour
 * and from the radio group on the reopened dialog. The other test inserts a user and starts the
 * database viewer. It taps the USER table's row, closes the column dialog, and opens the table
 * page from the intent that the viewer started.
 */
package com.fenmeria.handlers;

import static com.fenmeria.tableorders.TableOrdersTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.AlertDialog;
import android.graphics.Color;
import android.widget.Button;
import android.widget.RadioGroup;

import com.fenmeria.activity.CashierUserActivity;
import com.reposwaiter.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The merged click handlers (GmailHelperLambda4) as their hosts create them. */
@RunWith(RobolectricTestRunner.class)
public class HandlersTest {

    @Test
    public void deleteFiltersInTheExpenseFilterDialogResetsTheFilter() {
        device();
        // The cashier screen is started on its expense management drawer item, and the shown
        // fragment's view holds the filter button.
        CashierUserActivity activity = startCashier(R.id.menu_expensemanagement);
        android.view.View screen = shown(activity).getView();
        Button btnFilter = screen.findViewById(R.id.btnFilter);

        btnFilter.performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((RadioGroup) dialog.findViewById(R.id.rgDateRange)).check(R.id.rbToday);
        dialog.findViewById(R.id.btnApplyFilters).performClick();
        assertEquals(Color.RED, btnFilter.getCurrentTextColor());

        btnFilter.performClick();
        dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Deleting the filters has to close the dialog and reset two things: the button goes back
        // to black, and the next dialog opens on the all-dates choice.
        dialog.findViewById(R.id.btnDeleteFilters).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(Color.BLACK, btnFilter.getCurrentTextColor());
        btnFilter.performClick();
        assertEquals(R.id.rbAllDateRange,
                ((RadioGroup) ShadowAlertDialog.getLatestDialog().findViewById(R.id.rgDateRange)).getCheckedRadioButtonId());
    }

    @Test
    public void theDatabaseViewerShowsATablesColumnsAndOpensItsRows() {
        device();
        app().getUserService().insert(new com.fenmeria.model.User(0L, "ayla", "", com.fenmeria.model.Constants.RoleCode.WAITER.getDescription(), 1, null, null, null), LOCAL);
        org.robolectric.Robolectric.buildActivity(com.fenmeria.activity.LoginActivity.class).setup();
        // No screen of the first commit opens the viewer: it is started directly.
        com.fenmeria.activity.vtd.Opened_Database_Activity viewer =
                org.robolectric.Robolectric.buildActivity(com.fenmeria.activity.vtd.Opened_Database_Activity.class).setup().get();
        // The content's first child is the viewer's layout, and that layout's first child holds
        // one TextView per table name.
        android.view.ViewGroup rows = (android.view.ViewGroup) ((android.view.ViewGroup) viewer.findViewById(android.R.id.content)).getChildAt(0);
        rows = (android.view.ViewGroup) rows.getChildAt(0);
        for (int i = 0; i < rows.getChildCount(); i++) {
            // The loop clicks only the row whose text is exactly USER, and no other row is
            // clicked.
            if ("USER".contentEquals(((android.widget.TextView) rows.getChildAt(i)).getText())) rows.getChildAt(i).performClick();
        }
        android.app.Dialog info = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        String columns = ((android.widget.TextView) info.findViewById(R.id.dialog_textview)).getText().toString();
        // The dialog lists each column as "->NAME TYPE". The check asserts that the ID column is
        // the integer primary key.
        assertEquals(true, columns.contains("->ID INTEGER PRIMARY KEY"));
        info.findViewById(R.id.dialog_btn_ok).performClick();
        assertFalse(info.isShowing());
        // Pressing OK started the table page. That intent is what the page is built from, so the
        // page shows the USER table's rows, including the user inserted above.
        android.content.Intent table = org.robolectric.Shadows.shadowOf(viewer).getNextStartedActivity();
        com.fenmeria.activity.vtd.Opened_Table_Activity page =
                org.robolectric.Robolectric.buildActivity(com.fenmeria.activity.vtd.Opened_Table_Activity.class, table).setup().get();
        String shown = ((android.widget.TextView) ((android.view.ViewGroup) ((android.view.ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0)).getText().toString();
        assertEquals(true, shown.contains("ayla"));
    }
}
