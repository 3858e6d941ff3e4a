/*
 * Declares meal access: single, full and cloud-facing lists, search by a type string, pictures per
 * meal, snapshot lookup with the newest snapshot id, and writes of a whole meal or of its stock.
 * Both writes take an action string.
 */
package com.fenmeria.services;

import com.fenmeria.model.Meal;
import com.fenmeria.model.MealHistory;

import java.util.ArrayList;
import java.util.List;

/** Meals (MEAL), their pictures and their price snapshots (MEAL_HISTORY). */
public interface MealService {
    Meal getMeal(long id);

    List<Meal> getMealList();

    List<Meal> getMealListCloud();

    ArrayList<Meal> getMealFromSearch(String text, String searchType);

    ArrayList<Meal.MealImage> getMealImageList(long mealId);

    MealHistory getMealFromHistory(long mealId, long historyId);

    long getMaxMealHistroyId(long mealId);

    List<MealHistory> getAllHistoryList();

    void update(Meal meal, String action);

    void updateStockInfo(Meal meal, String action);
}
