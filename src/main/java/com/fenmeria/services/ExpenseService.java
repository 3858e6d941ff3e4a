/*
 * Declares expense storage split into current and archived sets, each with full listing,
 * date-range listing and bulk deletion. Only the date-range reads declare ReposException, and
 * insertArchive takes no callType, unlike insert and update.
 */
package com.fenmeria.services;

import com.fenmeria.model.Expense;
import com.fenmeria.model.ReposException;

import java.util.ArrayList;
import java.util.Date;

/** Expenses and archived expenses. */
public interface ExpenseService {
    void delete(long expenseId, String callType);

    void deleteAllArchieveExpenses();

    void deleteAllExpenses();

    ArrayList<Expense> getArchieveExpenseListWithDates(Date startDate, Date endDate) throws ReposException;

    ArrayList<Expense> getArchiveExpenseList();

    Expense getExpenseInfo(long expenseId);

    ArrayList<Expense> getExpenseList();

    ArrayList<Expense> getExpenseListWithDates(Date startDate, Date endDate) throws ReposException;

    void insert(Expense expense, String callType);

    void insertArchive(Expense expense);

    void update(Expense expense, String callType);
}
