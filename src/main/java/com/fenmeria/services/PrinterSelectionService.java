package com.fenmeria.services;

import com.fenmeria.model.PrinterSelectionModel;

/** The printer each user picked for each print type (PRINTER_SELECTION). */
public interface PrinterSelectionService {
    void deleteAll();

    PrinterSelectionModel getSelectionById(Long id);

    PrinterSelectionModel getSelectionByUserIdAndType(int type, Long userID);

    void insertOrUpdateSelection(PrinterSelectionModel selection, String insertFrom);
}
