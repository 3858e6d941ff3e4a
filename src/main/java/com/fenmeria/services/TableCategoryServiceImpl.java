package com.fenmeria.services;

import android.database.Cursor;

import com.fenmeria.model.AppData;
import com.fenmeria.model.TableCategory;

import java.util.ArrayList;
import java.util.List;

/** Reads TABLE_CATEGORY rows in their order. */
public final class TableCategoryServiceImpl implements TableCategoryService {
    private static List<TableCategory> query(String where, String[] args) {
        ArrayList<TableCategory> list = new ArrayList<>();
        try (Cursor c = AppData.dbHelper.getWritableDatabase().rawQuery("SELECT ID, NAME FROM TABLE_CATEGORY" + (where == null ? "" : " WHERE " + where) + " ORDER BY ID", args)) {
            while (c.moveToNext()) {
                list.add(new TableCategory(c.getLong(0), c.getString(1)));
            }
        }
        return list;
    }

    @Override
    public List<TableCategory> getTableCategoryList() {
        return query(null, null);
    }

    @Override
    public TableCategory getTableCategory(long id) {
        List<TableCategory> list = query("ID=?", new String[]{Long.toString(id)});
        return list.isEmpty() ? null : list.get(0);
    }
}
