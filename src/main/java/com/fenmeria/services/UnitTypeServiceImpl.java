/*
 * Reads unit types through one query helper. Each row becomes a UnitType built from its ID alone,
 * listed in ID order, and a single lookup filters on ID.
 */
package com.fenmeria.services;

import android.database.Cursor;

import com.fenmeria.model.AppData;
import com.fenmeria.model.UnitType;

import java.util.ArrayList;
import java.util.List;

/** Reads UNIT_TYPE rows. */
public final class UnitTypeServiceImpl implements UnitTypeService {
    private static List<UnitType> query(String where, String[] args) {
        ArrayList<UnitType> list = new ArrayList<>();
        // Only ID is selected; where, when given, is appended after WHERE, with its values bound
        // from args.
        try (Cursor c = AppData.dbHelper.getWritableDatabase().rawQuery("SELECT ID FROM UNIT_TYPE" + (where == null ? "" : " WHERE " + where) + " ORDER BY ID", args)) {
            while (c.moveToNext()) {
                list.add(new UnitType(c.getLong(0)));
            }
        }
        return list;
    }

    @Override
    public List<UnitType> getunitTypeList() {
        return query(null, null);
    }

    @Override
    public UnitType getUnitType(long id) {
        List<UnitType> list = query("ID=?", new String[]{Long.toString(id)});
        // Returns null when no row has the id.
        return list.isEmpty() ? null : list.get(0);
    }
}
