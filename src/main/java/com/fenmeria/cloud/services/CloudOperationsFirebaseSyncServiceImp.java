/*
 * Gathers the Firestore client, SettingsService and CloudOperationService for cloud-operation
 * sync; the constructor starts no work.
 */
package com.fenmeria.cloud.services;

import com.google.firebase.firestore.FirebaseFirestore;
import com.fenmeria.cloud.dagger.AppComponent;
import com.fenmeria.model.AppData;
import com.fenmeria.services.CloudOperationService;
import com.fenmeria.services.SettingsService;

import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class CloudOperationsFirebaseSyncServiceImp {
    public final Logger log = LoggerFactory.getLogger(CloudOperationsFirebaseSyncServiceImp.class);
    public final FirebaseFirestore firestore;
    public final SettingsService settingsService;
    public final CloudOperationService cloudOperationService;

    /**
     * Requires AppData.mainApplication.component to be built; before MainApplication.onCreate,
     * requireNonNull throws here.
     */
    public CloudOperationsFirebaseSyncServiceImp() {
        this.firestore = FirebaseFirestore.getInstance();
        AppComponent appComponent = Objects.requireNonNull(AppData.mainApplication.component);
        this.settingsService = appComponent.getSettingsService();
        this.cloudOperationService = appComponent.getCloudOperationService();
    }
}
