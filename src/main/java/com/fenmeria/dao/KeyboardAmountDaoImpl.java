package com.fenmeria.dao;

import com.fenmeria.util.LoggerUtil;

/** The log of the work on KEYBOARD_CASH_VALUES, read and updated by KeyboardAmountServiceImpl. */
public final class KeyboardAmountDaoImpl implements KeyboardAmountDao {

	public final static LoggerUtil logger = new LoggerUtil(KeyboardAmountDaoImpl.class);

}
