package com.fenmeria.cloud.dagger;

import com.fenmeria.dao.CloudOperationDaoImpl;
import com.fenmeria.dao.DatabaseHelper;
import com.fenmeria.model.AppData;
import com.fenmeria.services.CloudOperationService;
import com.fenmeria.services.ReportService;
import com.fenmeria.services.ReportServiceImpl;
import com.fenmeria.services.StockHistoryService;
import com.fenmeria.services.StockHistoryServiceImpl;
import com.fenmeria.services.CloudOperationServiceImpl;

import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;

/**
 * Builds each service of AppComponent and sets the DAO (and the DAO's services) that its
 * implementation reads. Services are made on first use, after MainApplication has set the
 * component, since some of them read it while they are built.
 */
@Module
public class AppModule {

    @Provides
    DatabaseHelper provideDatabaseHelper() {
        return AppData.dbHelper;
    }

    @Provides
    @Singleton
    CloudOperationService provideCloudOperationService() {
        CloudOperationServiceImpl service = new CloudOperationServiceImpl();
        service.cloudOperationDao = new CloudOperationDaoImpl();
        return service;
    }

    @Provides
    @Singleton
    ReportService provideReportService() {
        return new ReportServiceImpl();
    }

    @Provides
    @Singleton
    StockHistoryService provideStockHistoryService(CloudOperationService cloudOperationService) {
        return new StockHistoryServiceImpl(cloudOperationService);
    }

    @Provides
    @Singleton
    com.fenmeria.services.GetirService provideGetirService() {
        return new com.fenmeria.services.GetirServiceImpl();
    }
}
