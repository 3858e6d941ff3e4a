package com.fenmeria.dao;

import com.fenmeria.model.MealCategory;

/** Access to MEAL_CATEGORY reads (MealCategoryDaoImpl). */
public interface MealCategoryDao {
    MealCategory getMealCategoryWithId(long id);
}
