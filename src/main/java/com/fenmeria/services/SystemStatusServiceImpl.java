package com.fenmeria.services;

import android.content.ContentValues;
import android.database.Cursor;

import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.fenmeria.model.SystemStatus;
import com.fenmeria.util.DeviceUtils;

import java.util.Date;

/** Reads and writes the single SYSTEM_STATUS row; without one the day has neither started nor ended. */
public final class SystemStatusServiceImpl implements SystemStatusService {
    private final CloudOperationService cloudOperationService;

    public SystemStatusServiceImpl(CloudOperationService cloudOperationService) {
        this.cloudOperationService = cloudOperationService;
    }

    @Override
    public SystemStatus getSystemStatus() {
        try (Cursor c = AppData.dbHelper.getWritableDatabase().rawQuery("SELECT START_OF_DAY, END_OF_DAY, REGISTER_KEY FROM SYSTEM_STATUS", null)) {
            if (c.moveToNext()) {
                return new SystemStatus(c.isNull(0) ? null : new Date(c.getLong(0)), c.isNull(1) ? null : new Date(c.getLong(1)), c.getString(2));
            }
        }
        return new SystemStatus(null, null, null);
    }

    /** Records the day's start or end in the row and queues its upload: UPDATE for a start, DAYEND for an end. */
    @Override
    public void startOrEndDay(boolean isStart, long time) {
        ContentValues values = new ContentValues();
        values.put(isStart ? "START_OF_DAY" : "END_OF_DAY", time);
        // The upload keys the status by its register: this device.
        values.put("REGISTER_KEY", new DeviceUtils(AppData.mainApplication).generateUniqueID());
        if (AppData.dbHelper.getWritableDatabase().update("SYSTEM_STATUS", values, null, null) == 0) {
            AppData.dbHelper.getWritableDatabase().insert("SYSTEM_STATUS", null, values);
        }
        CloudQueue.add(cloudOperationService, Constants.TableName.SYSTEM_STATUS, 1,
                isStart ? Constants.CloudOperationType.UPDATE : Constants.CloudOperationType.DAYEND);
    }
}
