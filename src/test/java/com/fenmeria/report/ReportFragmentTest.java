/*
 * Drives the report section of the cashier's screen and checks its begin-date picker, its summary
 * cards, the most-profitable-products chart and the Excel export. Meals, orders and expenses are
 * stored through SectionTestSupport before the section opens. The report loads in the background
 * and posts back to the main looper, so each test waits for the fragment's progress dialog to
 * close before it reads the views. The default locale is set to US first so that amounts are
 * formatted with a dot.
 */
package com.fenmeria.report;

import static com.fenmeria.report.SectionTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.fenmeria.activity.IdleStateCheckFragmentAppCompactActivity;
import com.fenmeria.activity.report.ReportFragment;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Expense;
import com.fenmeria.model.Meal;
import com.github.mikephil.charting.data.BarDataSet;
import com.reposwaiter.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import jxl.Sheet;
import jxl.Workbook;

@RunWith(RobolectricTestRunner.class)
public class ReportFragmentTest {
    /**
     * An hour in milliseconds; a sale 48 hours back falls outside the default range.
     */
    private static final long HOUR = 3_600_000L;

    private ReportFragment open() throws InterruptedException {
        Locale.setDefault(Locale.US);
        ReportFragment fragment = (ReportFragment) openSection(IdleStateCheckFragmentAppCompactActivity.REPORTS);
        idleUntil(() -> !fragment.progressDialog.isShowing());
        return fragment;
    }

    private static String text(ReportFragment fragment, int id) {
        return ((TextView) fragment.requireView().findViewById(id)).getText().toString();
    }

    @Test
    public void pickingTheBeginDateAndTimeShowsThem() throws Exception {
        ReportFragment fragment = open();
        fragment.requireView().findViewById(R.id.ibtnSelectBeginDateTime).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(2024, Calendar.MARCH, 5);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the date opens a time picker; idling the looper is needed before that second
        // dialog can be read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(8, 30);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Date and time are shown as day.month.year hour:minute.
        assertEquals("05.03.2024 08:30", text(fragment, R.id.txtBeginDate));
    }

    @Test
    public void cardsSumTheSalesAndExpensesOfTheRange() throws Exception {
        Meal tea = meal(1, "Tea", 5, 2, 1, null, null);
        Date now = new Date();
        sale(new Date(now.getTime() - 60_000), tea, 4);
        sale(new Date(now.getTime() - 30_000), tea, 2);
        // This sale is outside the default range and is left out of every card.
        sale(new Date(now.getTime() - 48 * HOUR), tea, 10);
        services().getExpenseService().insert(new Expense(-1, "Rent", 7, new Date(now.getTime() - 60_000), "", "", 0, 0, 0), LOCAL);
        ReportFragment fragment = open();
        fragment.requireView().findViewById(R.id.btnShowReport).performClick();
        idleUntil(() -> !fragment.progressDialog.isShowing());
        String unit = " " + AppData.symbollocale;
        // From the two sales in range: Tea at 5 × (4 + 2) = 30 in 2 orders, average 15. Profit is
        // (5 − 2) × 6 = 18, expenses are 7, and net is sales minus expenses, 30 − 7 = 23.
        assertEquals("30.00" + unit, text(fragment, R.id.txtTotalSales));
        assertEquals("2", text(fragment, R.id.txtOrderCount));
        assertEquals("15.00" + unit, text(fragment, R.id.txtAverage));
        assertEquals("18.00" + unit, text(fragment, R.id.txtTotalProfit));
        assertEquals("7.00" + unit, text(fragment, R.id.txtTotalExpense));
        assertEquals("23.00" + unit, text(fragment, R.id.txtNet));
    }

    @Test
    public void aSaleMadeOnTheSaleScreenShowsInTheCards() throws Exception {
        // addMeal sets the purchase price to half the price, 5, so two Teas give sales of 20 and a
        // profit of (10 − 5) × 2 = 10.
        com.fenmeria.quickorder.QuickOrderTestSupport.addMeal(101, "Tea", 10, "Drinks", 5);
        com.fenmeria.activity.CashierUserActivity activity = com.fenmeria.quickorder.QuickOrderTestSupport.startCashier(8);
        com.fenmeria.activity.quickorder.QuickOrderFragment sale = com.fenmeria.quickorder.QuickOrderTestSupport.quickOrder(activity);
        com.fenmeria.quickorder.QuickOrderTestSupport.tapProduct(sale, "Tea");
        com.fenmeria.quickorder.QuickOrderTestSupport.tapProduct(sale, "Tea");
        sale.tvCashPaymentAmount.setText("20");
        activity.findViewById(R.id.btnCompleteOrder).performClick();
        com.fenmeria.quickorder.QuickOrderTestSupport.pressInLatestDialog(R.id.confirm_button);
        activity.displayView(IdleStateCheckFragmentAppCompactActivity.REPORTS);
        ReportFragment fragment = (ReportFragment) activity.getSupportFragmentManager().findFragmentById(R.id.frame_container);
        // The progress dialog may not exist yet right after the section is shown, so null is
        // checked before waiting on it.
        idleUntil(() -> fragment.progressDialog != null && !fragment.progressDialog.isShowing());
        String unit = " " + AppData.symbollocale;
        assertEquals("20.00" + unit, text(fragment, R.id.txtTotalSales));
        assertEquals("10.00" + unit, text(fragment, R.id.txtTotalProfit));
    }

    @Test
    public void chartDrawsTheMostProfitableProductsFirst() throws Exception {
        Date when = new Date(System.currentTimeMillis() - 60_000);
        sale(when, meal(1, "Tea", 5, 4, 1, null, null), 3);
        // Tea: 3 × 5 = 15 revenue and (5 − 4) × 3 = 3 profit. Cake: 20 revenue and 20 − 5 = 15
        // profit, so Cake comes first.
        sale(when, meal(2, "Cake", 20, 5, 1, null, null), 1);
        // A price changed after the sale leaves the revenue at the price charged.
        meal(1, "Tea", 8, 4, 1, null, null);
        ReportFragment fragment = open();
        assertEquals(View.VISIBLE, fragment.barMostProfit.getVisibility());
        BarDataSet revenue = fragment.barMostProfit.getData().getDataSets().get(0);
        BarDataSet profit = fragment.barMostProfit.getData().getDataSets().get(1);
        // X index 0 names the first bar pair, Cake, and index 1 names Tea.
        assertEquals("Cake", fragment.barMostProfit.getXAxis().getValueFormatter().getFormattedValue(0));
        assertEquals("Tea", fragment.barMostProfit.getXAxis().getValueFormatter().getFormattedValue(1));
        assertEquals(20f, revenue.getValues().get(0).getY(), 0.001);
        assertEquals(15f, profit.getValues().get(0).getY(), 0.001);
        assertEquals(15f, revenue.getValues().get(1).getY(), 0.001);
        assertEquals(3f, profit.getValues().get(1).getY(), 0.001);
    }

    @Test
    public void noSalesShowTheNoDataViewInsteadOfTheChart() throws Exception {
        ReportFragment fragment = open();
        // With no orders, the chart is hidden and the no-data view is shown in its place.
        assertEquals(View.GONE, fragment.barMostProfit.getVisibility());
        assertEquals(View.VISIBLE, fragment.llNodata5.getVisibility());
    }

    @Test
    public void excelExportWritesTheOrdersAndHandsTheFileOn() throws Exception {
        Meal tea = meal(1, "Tea", 5, 2, 1, null, null);
        sale(new Date(System.currentTimeMillis() - 60_000), tea, 4);
        sale(new Date(System.currentTimeMillis() - 30_000), tea, 2);
        ReportFragment fragment = open();
        fragment.requireView().findViewById(R.id.fabExcel).performClick();
        // The export writes its file in the background and then starts a chooser; the test waits
        // for that activity to be started.
        idleUntil(() -> shadowOf(fragment.requireActivity()).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(fragment.requireActivity()).getNextStartedActivity();
        assertNotNull(chooser);
        // The chooser carries the ACTION_SEND intent as its EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        File[] files = new File(fragment.requireContext().getFilesDir(), "excel").listFiles();
        assertEquals(1, files.length);
        Sheet sheet = Workbook.getWorkbook(files[0]).getSheet(0);
        // Column 2 holds each order's amount: 4 × 5 = 20 and 2 × 5 = 10. Row 4 holds the totals,
        // 30 in amount and 18 in profit.
        assertEquals("20", sheet.getCell(2, 2).getContents());
        assertEquals("10", sheet.getCell(2, 3).getContents());
        assertEquals("30", sheet.getCell(2, 4).getContents());
        assertEquals("18", sheet.getCell(3, 4).getContents());
    }

    @Test
    public void excelExportWithTheEndBeforeTheBeginSaysTheDatesAreWrong() throws Exception {
        ReportFragment fragment = open();
        // Begin is set one hour after end, which makes the range invalid.
        fragment.beginCalendar.setTimeInMillis(fragment.endCalendar.getTimeInMillis() + HOUR);
        fragment.requireView().findViewById(R.id.fabExcel).performClick();
        idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals(fragment.getString(R.string.reportDateError), ShadowToast.getTextOfLatestToast());
        // The date check ends the export without leaving the progress dialog open or starting a
        // share.
        assertFalse(fragment.progressDialog.isShowing());
        assertTrue(shadowOf(fragment.requireActivity()).peekNextStartedActivity() == null);
    }
}
