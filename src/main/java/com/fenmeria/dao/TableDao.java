package com.fenmeria.dao;

/** Access to MEAL_TABLE and MEAL_TABLE_HISTORY reads (TableDaoImpl). */
public interface TableDao {
}
