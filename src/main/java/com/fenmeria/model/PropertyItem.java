/*
 * Holds one option group of a meal, linked by mealId and carrying a position value. All values are
 * fixed by the constructor, since there are no setters, and nothing here sorts by position or
 * checks for duplicates.
 */
package com.fenmeria.model;

/** A PROPERTY_ITEM row: a group of meal options. */
public class PropertyItem {
    private long id;
    private long mealId;
    private String name;
    private int type;
    private int position;

    public PropertyItem(long id, long mealId, String name, int type, int position) {
        this.id = id;
        this.mealId = mealId;
        this.name = name;
        this.type = type;
        this.position = position;
    }

    public long getId() {
        return id;
    }

    public long getMealId() {
        return mealId;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public int getPosition() {
        return position;
    }
}
