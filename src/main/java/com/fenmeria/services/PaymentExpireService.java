package com.fenmeria.services;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.android.billingclient.api.zzaz;
import com.instacart.library.truetime.TrueTime;
import com.fenmeria.activity.LoginActivity$2;
import com.fenmeria.cloud.dagger.AppComponent;
import com.fenmeria.cloud.dagger.DaggerAppComponent;
import com.fenmeria.model.AppData;

import java.util.Date;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PaymentExpireService extends Service {
    public static final Logger log = LoggerFactory.getLogger(PaymentExpireService.class);

    public final Handler handler = new Handler();
    public PaymentServiceImpl paymentService;
    public SettingsService settingsService;
    public final zzaz periodicConnectivity = new zzaz(this, 22);
    public final LoginActivity$2 broadcastReceiver = new LoginActivity$2(this, 7);

    /**
     * Uses TrueTime once it is initialised. Until then it falls back to the device clock, which
     * the user can change.
     */
    public static Date getTrueTime() {
        if (TrueTime.isInitialized()) {
            return TrueTime.now();
        } else {
            return new Date();
        }
    }

    @Override
    public final void onCreate() {
        // Objects.requireNonNull fails fast if the application component is not built yet, before
        // either service is fetched.
        AppComponent component = AppData.mainApplication.component;
        Objects.requireNonNull(component);
        paymentService = ((DaggerAppComponent) component).getPaymentService();
        AppComponent component1 = AppData.mainApplication.component;
        Objects.requireNonNull(component1);
        settingsService = ((DaggerAppComponent) component1).getSettingsService();
        super.onCreate();
    }

    @Override
    public final IBinder onBind(Intent intent) {
        // Binding is not supported; the service is only started.
        return null;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        this.unregisterReceiver(this.broadcastReceiver);
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        handler.post(periodicConnectivity);
        // START_STICKY lets the system recreate the service after it is killed, passing a null
        // intent. The intent is not read here.
        return START_STICKY;
    }

}
