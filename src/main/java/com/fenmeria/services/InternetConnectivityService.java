/*
 * Keeps a started Android service running and, from Android Q on, in the foreground under a
 * notification on the ConnectedDeviceServiceChannel channel. Each start command restarts a
 * PeriodicConnectivity runnable, which only reposts itself every 20 seconds on its own Handler.
 * onDestroy removes that runnable from both handlers and unregisters the receiver.
 */
package com.fenmeria.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.fenmeria.model.AppData;
import com.fenmeria.util.ViewUtilsKt;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class InternetConnectivityService extends Service {

    public static final Logger log = LoggerFactory.getLogger(InternetConnectivityService.class);

    /**
     * The no-argument constructor ties it to the looper of the thread that builds the service. It
     * posts only the first run of the chain.
     */
    public final Handler handler = new Handler();
    /**
     * The interval is in seconds: run multiplies it by 1000, so 20 becomes a 20000 ms delay.
     */
    public final InternetConnectivityService.PeriodicConnectivity periodicConnectivity = new InternetConnectivityService.PeriodicConnectivity(this, 20);
    public final BroadcastReceiver broadcastReceiver = new InternetConnectivityService.MyBroadcastReceiver();

    @Override
    public final IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service is driven only by start commands.
        return null;
    }

    @Override
    public final void onCreate() {
        AppData.mainApplication.component.getPlayStoreHistoryService();
        super.onCreate();
        final String CHANNEL_ID = "ConnectedDeviceServiceChannel";
        NotificationChannel mChannel = null;
        // Both checks reduce to API 26 and above. Below that, mChannel stays null, and the same
        // version check on createNotificationChannel keeps it from being used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mChannel = new NotificationChannel(CHANNEL_ID, "Repos", NotificationManager.IMPORTANCE_DEFAULT);
            mChannel.setSound(null, null);
        }
        NotificationManager notificationManager = getSystemService(NotificationManager.class);
        if (notificationManager != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(mChannel);
        }
    }

    @Override
    public final void onDestroy() {
        log.info("InternetConnectivityService -> OnDestroyStarted");
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(this);
        manager.unregisterReceiver(broadcastReceiver);
        // Both handlers are cleared because the first run is posted on the service handler and
        // every later one on the runnable's own handler.
        handler.removeCallbacks(periodicConnectivity);
        periodicConnectivity.handler.removeCallbacks(periodicConnectivity);
        Intent stopIntent = new Intent(InternetConnectivityService.this, InternetConnectivityService.class);
        stopService(stopIntent);
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        final String CHANNEL_ID = "ConnectedDeviceServiceChannel";
        Notification notification =
                new NotificationCompat.Builder(this, CHANNEL_ID)
                        .setContentTitle("RePOS/MarketPOS")
                        .setContentText("Internet connectivity service is running")
                        .setSmallIcon(ViewUtilsKt.getSmallIconForNotification())
                        .build();

        // Below Q the service runs without the foreground notification. 3 is the id it is shown
        // under.
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q)
            startForeground(3, notification);

        // Pending runs are removed before posting, so only one self-rescheduling chain
        // exists however many start commands arrive.
        handler.removeCallbacks(periodicConnectivity);
        periodicConnectivity.handler.removeCallbacks(periodicConnectivity);
        handler.post(periodicConnectivity);
        // START_STICKY asks the system to recreate the service after it is killed. onStartCommand
        // then runs again and restarts the chain.
        return START_STICKY;
    }

    static class MyBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Connectivity changes are not acted upon
        }
    }

    static class PeriodicConnectivity implements Runnable {

        private final Service service;
        /**
         * This handler is separate from the service's handler and carries every repost after the
         * first.
         */
        private final Handler handler = new Handler();
        private final int interval;

        PeriodicConnectivity(Service service, int interval) {
            this.service = service;
            this.interval = interval;
        }

        @Override
        public void run() {
            // Reschedules itself every interval seconds
            handler.postDelayed(this, 1000 * interval);
        }
    }
}
