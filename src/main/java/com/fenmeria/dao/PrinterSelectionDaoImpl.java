package com.fenmeria.dao;

import com.fenmeria.services.CloudOperationService;
import com.fenmeria.util.LoggerUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** The logs and the cloud queue of PRINTER_SELECTION, written by PrinterSelectionServiceImpl. */
public final class PrinterSelectionDaoImpl implements PrinterSelectionDao {

	public final static Logger log = LoggerFactory
			.getLogger(PrinterSelectionDaoImpl.class);

	public final static LoggerUtil logger = new LoggerUtil(
			PrinterSelectionDaoImpl.class);

	public CloudOperationService cloudOperationService;

}
