/*
 * Reads REZERVATION through one shared query helper that maps each row to a Rezervation, ordered
 * by start time; single lookups reuse it with an ID filter. Deleting removes the local row first
 * and, when CloudQueue counts the action as local, queues a DELETE through the injected
 * CloudOperationService.
 */
package com.fenmeria.services;

import android.database.Cursor;

import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.fenmeria.model.Rezervation;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** REZERVATION rows; a local delete queues its cloud operation. */
public final class RezervationServiceImpl implements RezervationService {
    public CloudOperationService cloudOperationService;

    public RezervationServiceImpl(CloudOperationService cloudOperationService) {
        this.cloudOperationService = cloudOperationService;
    }

    /**
     * The where text is appended after WHERE as given, while its values travel in args as ?
     * parameters; a null where returns every row. START_TIME is read as epoch milliseconds.
     */
    private static List<Rezervation> query(String where, String[] args) {
        ArrayList<Rezervation> list = new ArrayList<>();
        try (Cursor c = AppData.dbHelper.getWritableDatabase().rawQuery("SELECT ID, MEAL_TABLE_ID, START_TIME, MAIL, TABLE_HISTORY_ID FROM REZERVATION"
                + (where == null ? "" : " WHERE " + where) + " ORDER BY START_TIME", args)) {
            while (c.moveToNext()) {
                list.add(new Rezervation(c.getLong(0), c.getLong(1), new Date(c.getLong(2)), c.getString(3), c.getLong(4)));
            }
        }
        return list;
    }

    @Override
    public List<Rezervation> getRezervationList() {
        return query(null, null);
    }

    @Override
    public Rezervation getRezervation(long id) {
        List<Rezervation> list = query("ID=?", new String[]{Long.toString(id)});
        // Returns null when no row has the id.
        return list.isEmpty() ? null : list.get(0);
    }

    @Override
    public void delete(long id, String action) {
        AppData.dbHelper.getWritableDatabase().delete("REZERVATION", "ID=?", new String[]{Long.toString(id)});
        if (CloudQueue.isLocal(action)) {
            CloudQueue.add(cloudOperationService, Constants.TableName.REZERVATION, id, Constants.CloudOperationType.DELETE);
        }
    }
}
