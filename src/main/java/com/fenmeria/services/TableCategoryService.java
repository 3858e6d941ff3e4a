package com.fenmeria.services;

import com.fenmeria.model.TableCategory;

import java.util.List;

/** The dining areas tables belong to (TABLE_CATEGORY). */
public interface TableCategoryService {
    List<TableCategory> getTableCategoryList();

    TableCategory getTableCategory(long id);

    void insert(TableCategory tableCategory, String action);
}
