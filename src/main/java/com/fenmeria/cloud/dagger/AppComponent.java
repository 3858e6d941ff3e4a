package com.fenmeria.cloud.dagger;

import com.fenmeria.services.CloudOperationService;
import com.fenmeria.services.ReportService;
import com.fenmeria.services.StockHistoryService;

import javax.inject.Singleton;

import dagger.Component;

/** Hands the services out to the screens and repositories (AppData.mainApplication.component). */
@Singleton
@Component(modules = AppModule.class)
public interface AppComponent {
    CloudOperationService getCloudOperationService();

    ReportService getReportService();

    StockHistoryService getStockHistoryService();

    com.fenmeria.services.GetirService getGetirService();
}
