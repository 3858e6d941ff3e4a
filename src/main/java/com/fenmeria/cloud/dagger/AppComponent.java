package com.fenmeria.cloud.dagger;

import com.fenmeria.services.CloudOperationService;

import javax.inject.Singleton;

import dagger.Component;

/** Hands the services out to the screens and repositories (AppData.mainApplication.component). */
@Singleton
@Component(modules = AppModule.class)
public interface AppComponent {
    CloudOperationService getCloudOperationService();
}
