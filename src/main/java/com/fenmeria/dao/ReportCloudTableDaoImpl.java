package com.fenmeria.dao;

import android.database.Cursor;

import com.fenmeria.model.AppData;
import com.fenmeria.model.Order;
import com.fenmeria.model.ReportItem;
import com.fenmeria.model.ReposException;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** The report queries over the order tables (amounts in the currency's main unit, quantities in thousandths). */
public final class ReportCloudTableDaoImpl {
    private ReportCloudTableDaoImpl() {
    }

    private static String[] range(Date begin, Date end) {
        return new String[]{Long.toString(begin.getTime()), Long.toString(end.getTime())};
    }

    public static ArrayList<Order> getOrderListWithDates(Date begin, Date end) {
        ArrayList<Order> list = new ArrayList<>();
        try (Cursor cursor = AppData.dbHelper.getReadableDatabase().rawQuery(
                "SELECT ID, CREATED, TOTAL_AMOUNT, PROFIT FROM ORDERS WHERE CREATED >= ? AND CREATED <= ? ORDER BY CREATED", range(begin, end))) {
            while (cursor.moveToNext()) {
                Order order = new Order();
                order.setId(cursor.getLong(0));
                order.setCreated(new Date(cursor.getLong(1)));
                order.setTotalAmount(cursor.getDouble(2));
                order.setProfit(cursor.getDouble(3));
                list.add(order);
            }
        }
        return list;
    }

    /**
     * Revenue (value3) and profit (value4) per product sold in the range, in the main currency
     * unit, followed by one row with the totals of all products. Revenue takes the price that the
     * sale charged: the line's meal history, its discount price when above zero; a line without a
     * stored history takes the meal's price.
     */
    public static List<ReportItem.SimpleReportItem> getReposMostProfit(Date begin, Date end) throws ReposException {
        ArrayList<ReportItem.SimpleReportItem> list = new ArrayList<>();
        try (Cursor cursor = AppData.dbHelper.getReadableDatabase().rawQuery(
                "SELECT M.MEAL_NAME, SUM(OI.QUANTITY / 1000.0 * CASE WHEN H.DISCOUNT_PRICE > 0 THEN H.DISCOUNT_PRICE"
                        + " ELSE COALESCE(H.PRICE, M.PRICE) END), SUM(OI.PROFIT) FROM ORDER_ITEM OI"
                        + " JOIN ORDERS O ON O.ID = OI.ORDER_ID JOIN MEAL M ON M.ID = OI.ITEM_ID"
                        + " LEFT JOIN MEAL_HISTORY H ON H.HID = OI.ITEM_HISTORY_ID AND H.ID = OI.ITEM_ID"
                        + " WHERE O.CREATED >= ? AND O.CREATED <= ? GROUP BY M.ID, M.MEAL_NAME", range(begin, end))) {
            double revenue = 0;
            double profit = 0;
            while (cursor.moveToNext()) {
                list.add(new ReportItem.SimpleReportItem(cursor.getString(0), cursor.getDouble(1), cursor.getDouble(2)));
                revenue += cursor.getDouble(1);
                profit += cursor.getDouble(2);
            }
            list.add(new ReportItem.SimpleReportItem("", revenue, profit));
        } catch (RuntimeException e) {
            throw new ReposException("getReposMostProfit: " + e.getMessage());
        }
        return list;
    }
}
