/*
 * Maps PlayStoreManager objects to rows of the PLAY_SUBSCRIPTION_MANAGER table. Reads go through
 * the DAO, while writes and deletes go straight to the writable database of AppData.dbHelper.
 * Insert and update share one replace-on-conflict write that includes the ID, and each queues its
 * cloud operation only when CloudQueue.isLocal accepts the action; deleteAllPlayStoreManagers
 * queues none.
 */
package com.fenmeria.services;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.fenmeria.dao.IdGenerator;
import com.fenmeria.dao.PlayStoreManagerDao;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.fenmeria.model.PlayStoreManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The Play subscriptions known to this device (PLAY_SUBSCRIPTION_MANAGER), looked up and deleted
 * by their SKU. The String argument of insert, update and delete is the data operation action; a
 * local change queues its cloud operation.
 */
public final class PlayStoreManagerServiceImpl implements PlayStoreManagerService {
    public PlayStoreManagerDao playStoreManagerDao;
    public CloudOperationService cloudOperationService;

    public PlayStoreManagerServiceImpl(PlayStoreManagerDao playStoreManagerDao, CloudOperationService cloudOperationService) {
        this.playStoreManagerDao = playStoreManagerDao;
        this.cloudOperationService = cloudOperationService;
    }

    /**
     * Dates are stored as epoch milliseconds; a null date stays null, so its column is written as
     * NULL.
     */
    private static Long millis(Date date) {
        return date == null ? null : date.getTime();
    }

    /** The subscription with this SKU, or null. */
    @Override
    public PlayStoreManager getPlayStoreManager(String subscriptionSku) {
        List<PlayStoreManager> list = playStoreManagerDao.query("SUBSCRIPTION_SKU=?", new String[]{subscriptionSku});
        // If several rows share the SKU, the first one the DAO returns is taken.
        return list.isEmpty() ? null : list.get(0);
    }

    @Override
    public PlayStoreManager getPlayStoreManagerById(long id) {
        return playStoreManagerDao.getPlayStoreManagerById(id);
    }

    @Override
    public ArrayList<PlayStoreManager> getPlayStoreManagerList() {
        return playStoreManagerDao.query(null, null);
    }

    @Override
    public void insert(PlayStoreManager manager, String action) {
        // An ID of zero or less counts as unassigned, so one is taken from IdGenerator.firstFree
        // for the table's ID column, given the current time in milliseconds; this happens before
        // the write so the queued cloud operation carries the final ID.
        if (manager.getId() <= 0) {
            manager.setId(IdGenerator.firstFree("PLAY_SUBSCRIPTION_MANAGER", "ID", System.currentTimeMillis()));
        }
        write(manager);
        if (CloudQueue.isLocal(action)) {
            CloudQueue.add(cloudOperationService, Constants.TableName.PLAY_SUBSCRIPTION_MANAGER, manager.getId(), Constants.CloudOperationType.INSERT);
        }
    }

    @Override
    public void update(PlayStoreManager manager, String action) {
        // No ID check here: the manager is written with whatever ID it holds, and because the
        // write replaces on conflict, updating an absent row inserts it.
        write(manager);
        if (CloudQueue.isLocal(action)) {
            CloudQueue.add(cloudOperationService, Constants.TableName.PLAY_SUBSCRIPTION_MANAGER, manager.getId(), Constants.CloudOperationType.UPDATE);
        }
    }

    private static void write(PlayStoreManager manager) {
        ContentValues v = new ContentValues();
        v.put("ID", manager.getId());
        v.put("SUBSCRIPTION_TYPE", manager.getSubscriptionType());
        v.put("PURCHASED_EMAIL", manager.getPurchasedEmail());
        v.put("MASTER_MAIL", manager.getMasterMail());
        v.put("PURCHASED_DATE", millis(manager.getPurchasedDate()));
        v.put("PURCHASE_UPDATE_DATE", millis(manager.getPurchaseUpdateDate()));
        v.put("PURCHASE_END_DATE", millis(manager.getPurchaseEndDate()));
        v.put("SUBSCRIPTION_SKU", manager.getSubscriptionSku());
        v.put("GPA_NUMBER", manager.getGbaNumber());
        // A row clashing on a unique constraint is replaced rather than failing, which is why
        // insert and update can share this one write.
        AppData.dbHelper.getWritableDatabase().insertWithOnConflict("PLAY_SUBSCRIPTION_MANAGER", null, v, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** Deletes the subscription with this SKU. */
    @Override
    public void delete(String subscriptionSku, String action) {
        // The SKU is resolved to its row first because the delete and the queued cloud operation
        // both use the ID; an unknown SKU deletes nothing and queues nothing.
        PlayStoreManager manager = getPlayStoreManager(subscriptionSku);
        if (manager == null) {
            return;
        }
        AppData.dbHelper.getWritableDatabase().delete("PLAY_SUBSCRIPTION_MANAGER", "ID=?", new String[]{Long.toString(manager.getId())});
        if (CloudQueue.isLocal(action)) {
            CloudQueue.add(cloudOperationService, Constants.TableName.PLAY_SUBSCRIPTION_MANAGER, manager.getId(), Constants.CloudOperationType.DELETE);
        }
    }

    @Override
    public void deleteAllPlayStoreManagers() {
        // Empties the whole table and queues no cloud operation, whatever rows it held.
        AppData.dbHelper.getWritableDatabase().delete("PLAY_SUBSCRIPTION_MANAGER", null, null);
    }
}
