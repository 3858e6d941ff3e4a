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
        dialog.findViewById(R.id.btnDeleteFilters).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(Color.BLACK, btnFilter.getCurrentTextColor());
        btnFilter.performClick();
        assertEquals(R.id.rbAllDateRange,
                ((RadioGroup) ShadowAlertDialog.getLatestDialog().findViewById(R.id.rgDateRange)).getCheckedRadioButtonId());
    }
}
