/*
 * Holds one category's id, name and position, given by the three-argument constructor and read
 * through getters. There are no setters, and the no-arg constructor leaves id and position 0 and
 * the name null.
 */
package com.fenmeria.model;

/** A MEAL_CATEGORY row. */
public class MealCategory {
    private long id;
    private String categoryName;
    private int categoryPosition;

    public MealCategory() {
    }

    public MealCategory(long id, String categoryName, int categoryPosition) {
        this.id = id;
        this.categoryName = categoryName;
        this.categoryPosition = categoryPosition;
    }

    public long getId() {
        return id;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public int getCategoryPosition() {
        return categoryPosition;
    }
}
