/*
 * Fills ReportFragment's most-profit bar chart for its begin–end date range. It loads per-product
 * report rows and orders them by profit from high to low. It then plots revenue and profit bars in
 * pairs for at most ten products, labelling each pair with the product name. When no rows remain,
 * the chart is hidden and the no-data layout shown; either way, the card-5 code is sent to
 * handlerCard5 at the end.
 */
package com.fenmeria.activity.report;

import android.graphics.Color;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.fenmeria.activity.LoginActivity;
import com.fenmeria.dao.ReportCloudTableDaoImpl;
import com.fenmeria.model.Constants;
import com.fenmeria.model.ReportItem;
import com.fenmeria.model.ReposException;
import com.reposwaiter.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class MostProfitChartRunnable implements Runnable {
    /**
     * Fragment whose chart, calendars, no-data view and handler run() uses directly; since it
     * changes views, it has to run on the UI thread.
     */
    public final ReportFragment this$0;

    public MostProfitChartRunnable(final ReportFragment this$0) {
        this.this$0 = this$0;
    }

    @Override
    public final void run() {
        List<ReportItem.SimpleReportItem> list;
        this.this$0.barMostProfit.invalidate();
        ArrayList<BarEntry> revenueEntries = new ArrayList<BarEntry>();
        ArrayList<BarEntry> profitEntries = new ArrayList<BarEntry>();
        ArrayList<String> productNames = new ArrayList<String>();
        try {
            // A load failure is logged and treated as an empty result, which leads to the no-data
            // layout.
            list = ReportCloudTableDaoImpl.getReposMostProfit(this.this$0.beginCalendar.getTime(), this.this$0.endCalendar.getTime());
        } catch (ReposException ex) {
            ex.printStackTrace();
            list = new ArrayList<ReportItem.SimpleReportItem>();
        }
        if (!list.isEmpty()) {
            // The last row is dropped before sorting, so a one-row result ends up empty and counts
            // as no data.
            list.remove(list.size() - 1);
        }
        // Ascending sort by getValue4 followed by reverse gives profit high to low, so the cut at
        // ten keeps the largest.
        Collections.sort(list, Comparator.comparingDouble(ReportItem.SimpleReportItem::getValue4));
        Collections.reverse(list);
        // Revenue and profit bars side by side for at most 10 products
        float x = -0.125f;
        int count = 0;
        for (ReportItem.SimpleReportItem simpleReportItem : list) {
            final float revenue = (float) (simpleReportItem.getValue3() + 0.0);
            final float profit = (float) (0.0 + simpleReportItem.getValue4());
            revenueEntries.add(new BarEntry(x, revenue, 0));
            // Each pair surrounds an integer slot: revenue at slot-0.125, profit at slot+0.125,
            // next pair one unit later. The first pair sits at -0.125 and 0.125, the second at
            // 0.875 and 1.125, so each pair centres on the slot where productNames[slot] is drawn.
            final float profitX = x + 0.25f;
            // Names are added in pair order, so index i labels slot i.
            productNames.add(simpleReportItem.getName());
            profitEntries.add(new BarEntry(profitX, profit, 0));
            x = profitX + 0.75f;
            // Counted after adding, so ten pairs are plotted when more rows exist.
            if (++count == 10) {
                break;
            }
        }
        if (list.size() != 0) {
            final BarDataSet set = new BarDataSet(revenueEntries, LoginActivity.getStringResources().getString(R.string.ProductRevenue));
            final BarDataSet set2 = new BarDataSet(profitEntries, LoginActivity.getStringResources().getString(R.string.ProductProfit));
            set.setColor(Color.parseColor("#005f9e"));
            set.setValueTextColor(Color.WHITE);
            set2.setColor(Color.parseColor("#FFFFFF"));
            set2.setValueTextColor(Color.WHITE);
            set.setValueTextSize(12.0f);
            set2.setValueTextSize(12.0f);
            final BarData mData = new BarData(set, set2);
            // Matches the 0.25 spacing inside a pair, so the two bars touch and leave a 0.5 gap to
            // the next pair.
            mData.setBarWidth(0.25f);
            final Legend legend = this.this$0.barMostProfit.getLegend();
            legend.setTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color));
            legend.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
            legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
            legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);
            legend.setTextSize(12.0f);
            final YAxis axisLeft = this.this$0.barMostProfit.getAxisLeft();
            final YAxis axisRight = this.this$0.barMostProfit.getAxisRight();
            axisLeft.setAxisLineColor(LoginActivity.getStringResources().getColor(R.color.login_text_color));
            axisRight.setAxisLineColor(LoginActivity.getStringResources().getColor(R.color.login_text_color));
            axisLeft.setTextColor(Color.WHITE);
            axisRight.setTextColor(Color.WHITE);
            final XAxis xAxis = this.this$0.barMostProfit.getXAxis();
            xAxis.setAxisLineColor(LoginActivity.getStringResources().getColor(R.color.login_text_color));
            xAxis.setTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color));
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            xAxis.setDrawGridLines(false);
            // Maps each whole x value to the product name at that index.
            xAxis.setValueFormatter(new IndexAxisValueFormatter(productNames));
            xAxis.setDrawLabels(true);
            // Granularity 1 keeps labels on whole slots, one per product.
            xAxis.setGranularity(1.0f);
            xAxis.setLabelCount(list.size());
            xAxis.setTextSize(8.0f);
            xAxis.setLabelRotationAngle(-45.0f);
            this.this$0.barMostProfit.getDescription().setText("");
            this.this$0.barMostProfit.setData(mData);
            this.this$0.barMostProfit.setFitBars(true);
            // At most five x units show at once; with more products the chart scrolls sideways.
            this.this$0.barMostProfit.setVisibleXRangeMaximum(5.0f);
            this.this$0.barMostProfit.setPinchZoom(false);
            // Zoom is off so the fixed pair layout stays as drawn.
            this.this$0.barMostProfit.setScaleEnabled(false);
            this.this$0.barMostProfit.invalidate();
        }
        if (list.size() == 0) {
            this.this$0.barMostProfit.setVisibility(View.GONE);
            this.this$0.llNodata5.setVisibility(View.VISIBLE);
        }
        else {
            this.this$0.barMostProfit.setVisibility(View.VISIBLE);
            this.this$0.llNodata5.setVisibility(View.GONE);
        }
        // Sent whether or not data was found, so the handler is notified for this card in both
        // cases.
        this.this$0.handlerCard5.sendEmptyMessage(Constants.ProgressType.REPORTCARD5.getCode());
    }
}
