package com.fenmeria.dao;

/** Access to PRINTER (PrinterDaoImpl). */
public interface PrinterDao {
}
