package com.fenmeria.services;

import com.fenmeria.model.OnlineSyncTable;

/** The last cloud update time of each table (ONLINE_SYNC_TABLE). */
public interface OnlineSyncTableService {
    OnlineSyncTable getSyncTable(String tableName);

    void insert(OnlineSyncTable onlineSyncTable);

    java.util.List<com.fenmeria.model.CloudCheckTable> getCloudCheckTableList();
}
