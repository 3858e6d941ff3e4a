/*
 * Declares how menu categories are read and written: lookups between a category's name, id and
 * position, single inserts and deletes, clearing all categories, bulk list updates and two list
 * reads. Every write except the full clear also takes an updateTableOwner string.
 */
package com.fenmeria.services;

import com.fenmeria.model.MealCategory;

import java.util.ArrayList;

/** Menu categories and their order. */
public interface MealCategoryService {
    void delete(String mealCategoryId, String updateTableOwner);

    void deleteAllMealCategory();

    long getId(String name);

    String getName(long id);

    int getPos(String name);

    void insert(MealCategory mealCategory, String updateTableOwner);

    void updateList(ArrayList<MealCategory> mealCategoryList, String updateTableOwner);

    void updateWithID(String name, String updateTableOwner, int pos, long id);

    ArrayList<MealCategory> getMealCategoryList();

    ArrayList<MealCategory> getMealCategoryListWithPosition();
}
