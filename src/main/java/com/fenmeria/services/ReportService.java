package com.fenmeria.services;

import android.content.Context;

import com.fenmeria.model.Order;
import com.fenmeria.model.ReposException;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/** The report screen's figures over a date range, and its Excel export. */
public interface ReportService {
    ArrayList<Order> getOrderListWithDates(Date begin, Date end);

    String createExcelReport(ArrayList<Order> orderList, Calendar begin, Calendar end, Context context) throws ReposException;
}
