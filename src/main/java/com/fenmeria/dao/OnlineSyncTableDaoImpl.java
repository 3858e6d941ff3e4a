package com.fenmeria.dao;

import com.fenmeria.util.LoggerUtil;

/** The log of the work on ONLINE_SYNC_TABLE, read and written by OnlineSyncTableServiceImpl. */
public final class OnlineSyncTableDaoImpl implements OnlineSyncTableDao {

	public final static LoggerUtil logger = new LoggerUtil(OnlineSyncTableDaoImpl.class);

}
