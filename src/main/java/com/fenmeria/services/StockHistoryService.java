package com.fenmeria.services;

import com.fenmeria.model.StockHistoryModel;

import java.util.List;

/** The STOCK_HISTORY rows: one per stock change saved. */
public interface StockHistoryService {
    void insert(StockHistoryModel stockHistory, String insertFrom);

    StockHistoryModel getStockHistory(long id);

    List<StockHistoryModel> getStockHistoryList();
}
