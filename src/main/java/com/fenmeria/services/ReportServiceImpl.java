/*
 * Serves the report screen. Range queries go straight to ReportCloudTableDaoImpl, and
 * createExcelReport lays the given orders into a single-sheet .xls file in the app's private files
 * folder. The sheet holds the range in row 0 and column titles in row 1. Each order gets a row
 * starting at row 2, and a totals row follows the last order. Any failure while writing is
 * rethrown as ReposException.
 */
package com.fenmeria.services;

import android.content.Context;

import com.fenmeria.dao.ReportCloudTableDaoImpl;
import com.fenmeria.model.Order;
import com.fenmeria.model.ReposException;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.Number;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

/** Orders of a range from SQLite; the Excel (.xls) file of a report, written with jxl. */
public final class ReportServiceImpl implements ReportService {

    @Override
    public ArrayList<Order> getOrderListWithDates(Date begin, Date end) {
        // The static DAO runs the query; begin and end pass through unchanged and nothing is
        // filtered here.
        return ReportCloudTableDaoImpl.getOrderListWithDates(begin, end);
    }

    /**
     * One row per order (number, date, amount, profit) under a title row with the range, and a
     * total row; amounts in the currency's main unit (the orders hold hundredths). Returns the file's path.
     */
    @Override
    public String createExcelReport(ArrayList<Order> orderList, Calendar begin, Calendar end, Context context) throws ReposException {
        // One formatter in the device locale serves both the title range and each order's creation
        // time.
        SimpleDateFormat format = new SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.getDefault());
        File dir = new File(context.getFilesDir(), "excel");
        // Creates the excel folder when absent; an existing folder is left as it is.
        dir.mkdirs();
        // The name carries the current time to the second in Locale.US, so the digits are always
        // ASCII; two reports made within the same second get the same name.
        File file = new File(dir, "Report_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".xls");
        try {
            WritableWorkbook workbook = Workbook.createWorkbook(file);
            WritableSheet sheet = workbook.createSheet(context.getString(com.reposwaiter.R.string.reportSheet), 0);
            // Row 0, column 0 holds the begin and end times joined by " - ".
            sheet.addCell(new Label(0, 0, format.format(begin.getTime()) + " - " + format.format(end.getTime())));
            String[] titles = {context.getString(com.reposwaiter.R.string.reportOrderNo), context.getString(com.reposwaiter.R.string.reportDate), context.getString(com.reposwaiter.R.string.reportAmount), context.getString(com.reposwaiter.R.string.reportProfit)};
            // Row 1 holds the four headings in columns 0 to 3, matching the data columns below.
            for (int c = 0; c < titles.length; c++) {
                sheet.addCell(new Label(c, 1, titles[c]));
            }
            double total = 0;
            double profit = 0;
            // Orders fill rows from 2 on, so after the loop row points past the last order: 3
            // orders use rows 2, 3 and 4, and the totals go in row 5; an empty list puts zero
            // totals in row 2.
            int row = 2;
            for (Order order : orderList) {
                sheet.addCell(new Number(0, row, order.getId()));
                // A missing creation time becomes an empty text cell, so the row still has all
                // four columns.
                sheet.addCell(new Label(1, row, order.getCreated() == null ? "" : format.format(order.getCreated())));
                sheet.addCell(new Number(2, row, order.getTotalPrice()));
                sheet.addCell(new Number(3, row, order.getProfit()));
                total += order.getTotalPrice();
                profit += order.getProfit();
                row++;
            }
            // The label sits in the date column so the sums line up under the amount and profit
            // columns.
            sheet.addCell(new Label(1, row, context.getString(com.reposwaiter.R.string.reportTotal)));
            sheet.addCell(new Number(2, row, total));
            sheet.addCell(new Number(3, row, profit));
            // Nothing reaches the file until write; close must come after it.
            workbook.write();
            workbook.close();
        } catch (Exception e) {
            // Any jxl or I/O failure is rethrown with the method name put before its message.
            throw new ReposException("createExcelReport: " + e.getMessage());
        }
        return file.getAbsolutePath();
    }
}
