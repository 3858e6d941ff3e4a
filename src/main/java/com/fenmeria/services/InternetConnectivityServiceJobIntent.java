/*
 * Runs a periodic connectivity check for as long as this job service is alive, and ignores any
 * work queued to it. Creating the service posts the check task to a handler, and destroying it
 * removes that task and unregisters a local broadcast receiver. The check task and the receiver
 * are built from nested types of InternetConnectivityService and live in fields, so the same
 * instances are added and removed.
 */
package com.fenmeria.services;

import android.content.Intent;
import android.os.Handler;

import androidx.core.app.JobIntentService;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.fenmeria.cloud.dagger.AppComponent;
import com.fenmeria.model.AppData;

import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class InternetConnectivityServiceJobIntent extends JobIntentService {

    public static final Logger log = LoggerFactory.getLogger(InternetConnectivityServiceJobIntent.class);

    /**
     * The no-argument Handler binds to the looper of the thread that builds the service, so the
     * posted check task runs on that thread.
     */
    public final Handler handler = new Handler();
    public final InternetConnectivityService.PeriodicConnectivity periodicConnectivity = new InternetConnectivityService.PeriodicConnectivity(this, 20);
    public final InternetConnectivityService.MyBroadcastReceiver broadcastReceiver = new InternetConnectivityService.MyBroadcastReceiver();

    @Override
    public final void onCreate() {
        AppComponent component = AppData.mainApplication.component;
        Objects.requireNonNull(component);
        component.getPlayStoreHistoryService();
        handler.post(periodicConnectivity);
        super.onCreate();
    }

    @Override
    public final void onDestroy() {
        // Removing the callback stops the periodic task from running again after the service is
        // gone.
        handler.removeCallbacks(periodicConnectivity);
        super.onDestroy();
        LocalBroadcastManager.getInstance(InternetConnectivityServiceJobIntent.this).unregisterReceiver(broadcastReceiver);
    }

    @Override
    public final void onHandleWork(Intent intent) {
        // Connectivity is checked periodically through the handler; queued work needs no handling.
    }
}
