/*
 * Holds the time recorded for one named table plus a state code. The three-argument constructor
 * leaves state 0, and setState is the only way to change a field later.
 */
package com.fenmeria.model;

import java.util.Date;

/** An ONLINE_SYNC_TABLE row: when a table was last updated from the cloud. */
public class OnlineSyncTable {
    private int id;
    private String tableName;
    private Date updateTime;
    private int state;

    public OnlineSyncTable() {
    }

    public OnlineSyncTable(int id, String tableName, Date updateTime) {
        this.id = id;
        this.tableName = tableName;
        this.updateTime = updateTime;
    }

    public int getId() {
        return id;
    }

    public String getTableName() {
        return tableName;
    }

    /**
     * Returns the stored Date itself, so mutating it changes this record.
     */
    public Date getUpdateTime() {
        return updateTime;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
