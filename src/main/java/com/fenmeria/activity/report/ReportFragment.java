/*
 * Runs the report screen. onCreateView fills both calendars, binds the views and starts the first
 * load. Six card Runnables share orderList and expenseTotal: card 1 replaces orderList and the
 * others read it, so displayReport runs card 1 first. Card 6 also needs card 4's expense total.
 * The Excel export reloads orderList, shows a dialog and starts ComponentWorkerThread id 0, whose
 * message 1 to handler closes the dialog.
 */
package com.fenmeria.activity.report;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.fenmeria.model.AppData;
import com.fenmeria.model.Expense;
import com.fenmeria.model.Order;
import com.fenmeria.services.ExpenseService;
import com.fenmeria.services.ReportService;
import com.fenmeria.util.CustomDateTimePicker;
import com.github.mikephil.charting.charts.BarChart;
import com.reposwaiter.R;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * The report screen: a begin and end date-time, six cards over the orders and expenses of that
 * range (sales, order count and average, profit, expenses, net, the most profitable products) and
 * the Excel export. Declares no anonymous class: ComponentWorkerThread, FloatingButtonDragListener
 * and MostProfitChartRunnable are classes of their own.
 */
public class ReportFragment extends Fragment {
    public static final Logger log = LoggerFactory.getLogger(ReportFragment.class);
    public Calendar beginCalendar;
    public Calendar endCalendar;
    /**
     * Set from the calendars by ReportCardTask.doInBackground. The card Runnables query by these,
     * not by the calendars.
     */
    public Date dateStart;
    public Date dateEnd;
    public ReportService reportService;
    public ExpenseService expenseService;
    /**
     * Starts empty rather than null, so a card that reads it before card 1 runs sums to 0.
     */
    public ArrayList<Order> orderList = new ArrayList<>();
    public ProgressDialog progressDialog;
    public BarChart barMostProfit;
    public LinearLayout llNodata5;
    /**
     * Written by FloatingButtonDragListener id 0 on touch down: the gap between the export button
     * and the finger.
     */
    public float dX;
    public float dY;
    private TextView txtBeginDate, txtEndDate, txtTotalSales, txtOrderCount, txtAverage, txtTotalProfit, txtTotalExpense, txtNet;
    /**
     * Written only by card 4 and read by card 6. It stays stale until card 4 runs again.
     */
    private double expenseTotal;
    /** 1: the Excel export is over. */
    public final Handler handler = new Handler(Looper.getMainLooper(), msg -> {
        // Any message closes the dialog, since msg.what is not checked. The null check covers a
        // message that comes before any dialog exists.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        return true;
    });
    public final Handler handlerCard5 = new Handler(Looper.getMainLooper(), msg -> {
        // Only logs. MostProfitChartRunnable sends REPORTCARD5's code here on every path.
        log.info("card5 ready " + msg.what);
        return true;
    });
    public final Runnable card1Thread = () -> {
        // Replaces the shared list, so every card that runs after this sees the new range.
        orderList = reportService.getOrderListWithDates(dateStart, dateEnd);
        txtTotalSales.setText(money(sum(false)));
    };
    public final Runnable card2Thread = () -> {
        txtOrderCount.setText(String.valueOf(orderList.size()));
        // The empty guard avoids 0/0, which would print NaN. For example, sales of 150 over 3
        // orders show 50.00.
        txtAverage.setText(money(orderList.isEmpty() ? 0 : sum(false) / orderList.size()));
    };
    public final Runnable card3Thread = () -> txtTotalProfit.setText(money(sum(true)));
    public final Runnable card4Thread = () -> {
        // Reset first so a repeat run does not add onto the last total. If the fetch throws, the
        // card shows 0.
        expenseTotal = 0;
        try {
            for (Expense expense : expenseService.getExpenseListWithDates(dateStart, dateEnd)) {
                expenseTotal += expense.getAmount();
            }
        } catch (Exception e) {
            log.error("card4 -> " + e);
        }
        txtTotalExpense.setText(money(expenseTotal));
    };
    public final Runnable card5Thread = new MostProfitChartRunnable(this);
    public final Runnable card6Thread = () -> txtNet.setText(money(sum(false) - expenseTotal));

    /**
     * With profit true it adds each order's getProfit, otherwise getTotalPrice. An empty list
     * gives 0.
     */
    private double sum(boolean profit) {
        double total = 0;
        for (Order order : orderList) {
            total += profit ? order.getProfit() : order.getTotalPrice();
        }
        return total;
    }

    private static String money(double value) {
        // Two decimals, then a space and the currency symbol. For example, 12.5 becomes "12.50"
        // plus the symbol. The decimal mark follows the device locale.
        return String.format(Locale.getDefault(), "%.2f %s", value, AppData.symbollocale);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_report, container, false);
        reportService = AppData.mainApplication.component.getReportService();
        expenseService = AppData.mainApplication.component.getExpenseService();
        beginCalendar = Calendar.getInstance();
        // The range defaults to today from 00:00:00 up to the moment the view is created.
        beginCalendar.set(Calendar.HOUR_OF_DAY, 0);
        beginCalendar.set(Calendar.MINUTE, 0);
        beginCalendar.set(Calendar.SECOND, 0);
        endCalendar = Calendar.getInstance();
        txtBeginDate = view.findViewById(R.id.txtBeginDate);
        txtEndDate = view.findViewById(R.id.txtEndDate);
        txtTotalSales = view.findViewById(R.id.txtTotalSales);
        txtOrderCount = view.findViewById(R.id.txtOrderCount);
        txtAverage = view.findViewById(R.id.txtAverage);
        txtTotalProfit = view.findViewById(R.id.txtTotalProfit);
        txtTotalExpense = view.findViewById(R.id.txtTotalExpense);
        txtNet = view.findViewById(R.id.txtNet);
        barMostProfit = view.findViewById(R.id.barMostProfit);
        llNodata5 = view.findViewById(R.id.llNodata5);
        // Both buttons share one picker, which calls showDates back. Their listeners get id 0 for
        // begin and 1 for end.
        CustomDateTimePicker picker = new CustomDateTimePicker(requireActivity(), this::showDates);
        view.findViewById(R.id.ibtnSelectBeginDateTime).setOnClickListener(new DateTimePickerClickListener(this, picker, 0));
        view.findViewById(R.id.ibtnSelectEndDateTime).setOnClickListener(new DateTimePickerClickListener(this, picker, 1));
        view.findViewById(R.id.btnShowReport).setOnClickListener(v -> new ReportFragment$LongOperation(this).execute());
        int[] cards = {R.id.card1, R.id.card2, R.id.card3, R.id.card4, R.id.card5, R.id.card6};
        for (int i = 0; i < cards.length; i++) {
            // A per-loop copy, since the lambda needs an effectively final value. It numbers the
            // cards 1 to 6 to match displayReport.
            int card = i + 1;
            view.findViewById(cards[i]).setOnClickListener(v -> new ReportCardTask(this, card).execute());
        }
        View fabExcel = view.findViewById(R.id.fabExcel);
        // On a short press the drag listener calls performClick, which reaches the export click
        // listener below.
        fabExcel.setOnTouchListener(new FloatingButtonDragListener(this, 0));
        fabExcel.setOnClickListener(v -> exportExcel());
        showDates();
        new ReportFragment$LongOperation(this).execute();
        return view;
    }

    private void showDates() {
        SimpleDateFormat format = new SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.getDefault());
        txtBeginDate.setText(format.format(beginCalendar.getTime()));
        txtEndDate.setText(format.format(endCalendar.getTime()));
    }

    /** Redraws one card (1 to 6). */
    public void displayReport(int card) {
        // Every card except 1 reloads orders through card 1 first. For example, card 2 runs card
        // 1, then card 2. Card 6 runs cards 1, 4 and 6, so the net uses a fresh expense total.
        if (card != 1) {
            card1Thread.run();
        }
        if (card == 6) {
            card4Thread.run();
        }
        Runnable[] threads = {card1Thread, card2Thread, card3Thread, card4Thread, card5Thread, card6Thread};
        // A card outside 1 to 6 throws ArrayIndexOutOfBoundsException here.
        threads[card - 1].run();
    }

    private void exportExcel() {
        // Uses the calendars, not dateStart/dateEnd. The list is loaded before the worker starts,
        // because the worker reads orderList.
        orderList = reportService.getOrderListWithDates(beginCalendar.getTime(), endCalendar.getTime());
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage(getString(R.string.readyreport));
        progressDialog.setCancelable(false);
        progressDialog.show();
        new ComponentWorkerThread(this, 0).start();
    }

    /** Hands the Excel file to an app the user picks (mail, drive...). */
    public void shareExcel(String path) {
        // The authority must match a FileProvider declared with the package name plus ".provider",
        // or getUriForFile throws.
        Uri uri = FileProvider.getUriForFile(requireContext(), requireContext().getPackageName() + ".provider", new File(path));
        Intent intent = new Intent(Intent.ACTION_SEND).setType("application/vnd.ms-excel")
                .putExtra(Intent.EXTRA_STREAM, uri).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(intent, getString(R.string.reportShare)));
    }

    public void showDateError() {
        // Shown by worker id 0 when the end is not after the begin.
        Toast.makeText(getContext(), R.string.reportDateError, Toast.LENGTH_LONG).show();
    }
}
