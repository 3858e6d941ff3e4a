package com.fenmeria.dao;

import com.fenmeria.model.MealHistory;

/** Access to MEAL_HISTORY reads (MealDaoImpl). */
public interface MealDao {
    MealHistory getMealHistoryWithHID(long hid);
}
