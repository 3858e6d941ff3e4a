package com.fenmeria.dao;

/** Access to PRINTER_SELECTION (PrinterSelectionDaoImpl). */
public interface PrinterSelectionDao {
}
