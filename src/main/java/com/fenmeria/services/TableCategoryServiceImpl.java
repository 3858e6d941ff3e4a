/*
 * Reads table categories through a shared query ordered by POSITION, then ID, and inserts new
 * ones. An insert takes the given id if it is positive, and otherwise IdGenerator.firstFree seeded
 * with the current time. It places the row after the highest POSITION. For a local action it
 * queues a cloud INSERT, and passes that operation's id, with the re-read row, to
 * CloudDataOperationRepository.
 */
package com.fenmeria.services;

import android.database.Cursor;

import com.fenmeria.cloud.repositories.CloudDataOperationRepository;
import com.fenmeria.dao.IdGenerator;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.fenmeria.model.TableCategory;

import java.util.ArrayList;
import java.util.List;

/** Reads TABLE_CATEGORY rows in their order. */
public final class TableCategoryServiceImpl implements TableCategoryService {
    private static List<TableCategory> query(String where, String[] args) {
        ArrayList<TableCategory> list = new ArrayList<>();
        // ID breaks ties between equal positions, so the order stays stable.
        try (Cursor c = AppData.dbHelper.getWritableDatabase().rawQuery("SELECT ID, NAME FROM TABLE_CATEGORY" + (where == null ? "" : " WHERE " + where) + " ORDER BY POSITION, ID", args)) {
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
        // Returns null when no row has the id.
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * A new area is appended last (one from the cloud keeps its ID); one made on this device (LOCALDB) is queued for
     * the cloud as a TABLECATEGORY insert.
     */
    @Override
    public void insert(TableCategory tableCategory, String action) {
        long id = tableCategory.getTableCategoryId() > 0 ? tableCategory.getTableCategoryId()
                : IdGenerator.firstFree("TABLE_CATEGORY", "ID", System.currentTimeMillis());
        // The position is computed at insert time as the highest existing one plus one: with
        // highest position 3 the new area gets 4.
        AppData.dbHelper.getWritableDatabase().execSQL("INSERT INTO TABLE_CATEGORY (ID, NAME, POSITION) VALUES (?, ?, ?)",
                new Object[]{id, tableCategory.getTableCategoryName(), IdGenerator.max("TABLE_CATEGORY", "POSITION") + 1});
        if (CloudQueue.isLocal(action)) {
            long cloudOperationId = CloudQueue.add(AppData.mainApplication.component.getCloudOperationService(), Constants.TableName.TABLECATEGORY,
                    id, Constants.CloudOperationType.INSERT);
            // The row is re-read so the upload carries what was stored; this must follow
            // CloudQueue.add because it needs the returned operation id.
            new CloudDataOperationRepository().insertUpdateTableCategory(getTableCategory(id), cloudOperationId);
        }
    }
}
