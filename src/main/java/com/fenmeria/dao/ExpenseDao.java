package com.fenmeria.dao;

/** Access to expense reads (ExpenseDaoImpl). */
public interface ExpenseDao {
}
