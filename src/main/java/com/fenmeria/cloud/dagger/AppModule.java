package com.fenmeria.cloud.dagger;

import com.fenmeria.dao.DatabaseHelper;
import com.fenmeria.model.AppData;

import dagger.Module;
import dagger.Provides;

/** Builds each service of AppComponent. */
@Module
public class AppModule {

    @Provides
    DatabaseHelper provideDatabaseHelper() {
        return AppData.dbHelper;
    }
}
