package com.fenmeria.dao;

/** Access to MEAL_CATEGORY reads (MealCategoryDaoImpl). */
public interface MealCategoryDao {
}
