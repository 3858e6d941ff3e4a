package com.fenmeria.dao;

import com.fenmeria.util.LoggerUtil;

/** The log of the work on PRINTER, read and written by PrinterServiceImpl. */
public final class PrinterDaoImpl implements PrinterDao {

	public final static LoggerUtil logger = new LoggerUtil(PrinterDaoImpl.class);

}
