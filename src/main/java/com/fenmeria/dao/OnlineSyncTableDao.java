package com.fenmeria.dao;

/** Access to ONLINE_SYNC_TABLE (OnlineSyncTableDaoImpl). */
public interface OnlineSyncTableDao {
}
