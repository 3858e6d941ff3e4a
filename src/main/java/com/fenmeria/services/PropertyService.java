/*
 * Declares lookups of one option group or one option by id, lists of a meal's groups and of a
 * group's options, an option insert and a per-meal delete.
 */
package com.fenmeria.services;

import com.fenmeria.model.Property;
import com.fenmeria.model.PropertyItem;

import java.util.ArrayList;

/** Option groups (PROPERTY_ITEM) and options (PROPERTY) of the meals. */
public interface PropertyService {
    void deleteWitMealId(long mealId);

    PropertyItem getPropItem(long id);

    Property getProperty(long id);

    ArrayList getPropertyItemList(long mealId);

    ArrayList getPropertyListWithItem(long propItemId);

    void insert(Property property);
}
