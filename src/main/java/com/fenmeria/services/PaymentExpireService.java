/*
 * Watches for the end of the paid period and sets AppData.isExpired once that end has passed. One
 * check routine is run from a handler loop every minute and by a receiver for changes to the
 * device time or date. The current time comes from TrueTime when that library is initialized, and
 * from the device clock otherwise. onCreate gets the payment and settings services from the app
 * component and registers the receiver, and onStartCommand starts the loop.
 */
package com.fenmeria.services;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;

import com.instacart.library.truetime.TrueTime;
import com.fenmeria.cloud.dagger.AppComponent;
import com.fenmeria.model.AppData;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PaymentExpireService extends Service {
    public static final Logger log = LoggerFactory.getLogger(PaymentExpireService.class);

    /**
     * The handler is created with the service, so the minute loop runs on the thread that built
     * it.
     */
    public final Handler handler = new Handler();
    public PaymentServiceImpl paymentService;
    public SettingsService settingsService;
    /** Checks the expiry now and again every minute. */
    public final Runnable periodicConnectivity = new Runnable() {
        @Override
        public void run() {
            checkExpiry();
            // The task reposts itself, so a single post keeps a 60000 ms (one minute) cycle going
            // until its callbacks are removed.
            handler.postDelayed(this, 60000);
        }
    };
    /** A change of the device clock or date is checked at once. */
    public final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            checkExpiry();
        }
    };

    /**
     * The subscription is expired once its end (AppData.expireDate, else the EXPIRE_DATE setting,
     * "yyyy/MM/dd HH:mm:ss") lies before the true time. Without a known end nothing changes.
     */
    public void checkExpiry() {
        Date end = AppData.expireDate;
        if (end == null) {
            String stored = settingsService.getValue("EXPIRE_DATE");
            try {
                // A missing or empty setting leaves the end unknown. A value that cannot be parsed
                // is logged and also leaves the end as null.
                end = stored == null || stored.isEmpty() ? null : new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").parse(stored);
            } catch (ParseException e) {
                log.error("checkExpiry -> " + e);
            }
        }
        // The flag is only ever set to true here. A later clock change back to an earlier time
        // does not clear it.
        if (end != null && end.before(getTrueTime())) {
            AppData.isExpired = true;
        }
    }

    public static Date getTrueTime() {
        if (TrueTime.isInitialized()) {
            return TrueTime.now();
        } else {
            return new Date();
        }
    }

    @Override
    public final void onCreate() {
        AppComponent component = AppData.mainApplication.component;
        Objects.requireNonNull(component);
        paymentService = component.getPaymentService();
        AppComponent component1 = AppData.mainApplication.component;
        Objects.requireNonNull(component1);
        settingsService = component1.getSettingsService();
        super.onCreate();
        IntentFilter filter = new IntentFilter(Intent.ACTION_TIME_CHANGED);
        filter.addAction(Intent.ACTION_DATE_CHANGED);
        // The receiver is unregistered in onDestroy to match this registration.
        registerReceiver(broadcastReceiver, filter);
    }

    @Override
    public final IBinder onBind(Intent intent) {
        // Returning null means the service cannot be bound and runs only as a started service.
        return null;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        this.unregisterReceiver(this.broadcastReceiver);
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        // Each login screen starts the service again; one periodic check stays.
        handler.removeCallbacks(periodicConnectivity);
        handler.post(periodicConnectivity);
        // START_STICKY asks the system to recreate the service after it has been killed.
        return START_STICKY;
    }

}
