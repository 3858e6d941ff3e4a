/*
 * Opens a date-time picker dialog seeded with one of two calendars held by the report fragment,
 * choosing which by an integer code fixed at construction. Code 0 picks the begin calendar and any
 * other value picks the end calendar. If showing the dialog throws, the error goes to
 * Util.getErrorAndShowMsg with the fragment's activity, and the result is logged as an error
 * prefixed by the button it belongs to.
 */
package com.fenmeria.activity.report;

import android.view.View;

import com.fenmeria.util.CustomDateTimePicker;
import com.fenmeria.util.Util;

import org.slf4j.Logger;

public final class DateTimePickerClickListener implements View.OnClickListener {
    /**
     * Selects the calendar to edit: 0 means beginCalendar, every other value means endCalendar.
     */
    public final int classId;
    public final ReportFragment fragment;
    public final CustomDateTimePicker picker;

    public DateTimePickerClickListener(ReportFragment reportFragment, CustomDateTimePicker customDateTimePicker, int i) {
        this.classId = i;
        this.fragment = reportFragment;
        this.picker = customDateTimePicker;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        ReportFragment reportFragment = this.fragment;
        CustomDateTimePicker customDateTimePicker = this.picker;
        // Any code other than 0 falls to default, so 1 or -5 both edit endCalendar; only the begin
        // branch logs the click at info level.
        switch (this.classId) {
            case 0:
                ReportFragment.log.info("ImageButton.setOnClickListener:ReportFragment-onCreateView->ibtnSelectBeginDateTime");
                // Catching Throwable keeps any failure from leaving the click callback, and the
                // message built by Util is appended to the logged line.
                try {
                    customDateTimePicker.showDialog(reportFragment.beginCalendar);
                    return;
                } catch (Throwable th) {
                    Logger logger = ReportFragment.log;
                    StringBuilder sb = new StringBuilder("ibtnSelectBeginDateTime error. ");
                    sb.append(Util.getErrorAndShowMsg(th, reportFragment.getActivity()));
                    logger.error(sb.toString());
                    return;
                }
            default:
                try {
                    customDateTimePicker.showDialog(reportFragment.endCalendar);
                    return;
                } catch (Throwable th2) {
                    StringBuilder sb2 = new StringBuilder("ibtnSelectEndDateTime error. ");
                    sb2.append(Util.getErrorAndShowMsg(th2, reportFragment.getActivity()));
                    ReportFragment.log.error(sb2.toString());
                    return;
                }
        }
    }
}
