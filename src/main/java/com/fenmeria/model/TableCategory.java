package com.fenmeria.model;

/** A TABLE_CATEGORY row (a dining area). */
public class TableCategory {
    private long tableCategoryId;

    public TableCategory(long tableCategoryId) {
        this.tableCategoryId = tableCategoryId;
    }

    public long getTableCategoryId() {
        return tableCategoryId;
    }

    private String name;

    public TableCategory(long tableCategoryId, String name) {
        this.tableCategoryId = tableCategoryId;
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
