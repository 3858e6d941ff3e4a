package com.fenmeria.model;

/** A TABLE_CATEGORY row (a dining area). */
public class TableCategory {
    private long tableCategoryId;
    private String tableCategoryName;

    /** For the cloud documents' reader. */
    public TableCategory() {
    }

    public TableCategory(long tableCategoryId) {
        this.tableCategoryId = tableCategoryId;
    }

    public TableCategory(long tableCategoryId, String tableCategoryName) {
        this.tableCategoryId = tableCategoryId;
        this.tableCategoryName = tableCategoryName;
    }

    public long getTableCategoryId() {
        return tableCategoryId;
    }

    /** The area's name, the title of its page in table management. */
    public String getTableCategoryName() {
        return tableCategoryName;
    }

    public String getName() {
        return tableCategoryName;
    }
}
