/*
 * Foreground service that, when started, decides whether to bring up the login screen. onCreate
 * and onStartCommand both register the notification channel that the running-service notification
 * is posted to, and onStartCommand then promotes the service to the foreground on Android Q and
 * later. It stops early when the app's own process is already in the foreground. Otherwise it
 * reads the last user role and the auto-opener switch from the "settings" SharedPreferences,
 * choosing the keys by the fixed FLAVOR value, and launches LoginActivity only when the switch
 * resolves to true.
 */
package com.fenmeria.services;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.fenmeria.activity.LoginActivity;
import com.fenmeria.model.Constants;
import com.fenmeria.util.ViewUtilsKt;

import java.util.List;


public class AutoOpenerService extends Service {

    /**
     * Compared against the FlavorType descriptions to choose which preference keys are read; if it
     * matches none of them, no role or switch is read and the app is not opened.
     */
    private static final String FLAVOR = "waiterPlay";

    public AutoOpenerService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service is only ever started.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        NotificationChannel channel = null;
        // Channels exist only from Android O; below that the channel stays null and is never
        // passed on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            channel = new NotificationChannel("RePOS AutoOpener Service", "RePOS AutoOpener Service", NotificationManager.IMPORTANCE_LOW);
        }
        NotificationManager notificationManager =
                getSystemService(NotificationManager.class);
        if (notificationManager != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                notificationManager.createNotificationChannel(channel);
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The channel is registered again here with the same id, which the notification builder
        // below needs to exist on O and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("RePOS AutoOpener Service", "RePOS AutoOpener Service", NotificationManager.IMPORTANCE_LOW);
            NotificationManager notificationManager =
                    getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }

        Notification notification =
                new NotificationCompat.Builder(this, "RePOS AutoOpener Service")
                        .setContentTitle("RePOS/MarketPOS")
                        .setContentText("AutoOpenerService is running...")
                        .setSmallIcon(ViewUtilsKt.getSmallIconForNotification())
                        .build();

        // Both calls use notification id 1 and the same notification, so one notification is
        // shown, and the second call passes the connected-device type instead of data sync. Below
        // Q neither call runs and the service is not promoted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            startForeground(
                    1,
                    notification,
                    ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            startForeground(
                    1,
                    notification,
                    ServiceInfo.FOREGROUND_SERVICE_TYPE_CONNECTED_DEVICE);
        }

        Log.i("AutoOpenerService", "AutoOpenerService is starting... ");

        // Do not open the app again when it is already in the foreground
        ActivityManager am = (ActivityManager) getApplicationContext().getSystemService(ACTIVITY_SERVICE);
        // Only a process whose name equals this app's package and whose importance is foreground
        // stops the launch; a null manager or process list lets the checks below run.
        if (am != null) {
            List<ActivityManager.RunningAppProcessInfo> runningProcesses = am.getRunningAppProcesses();
            if (runningProcesses != null) {
                for (ActivityManager.RunningAppProcessInfo processInfo : runningProcesses) {
                    if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                        if (processInfo.processName.equals(getApplicationContext().getPackageName())) {
                            Log.i("AutoOpenerService", "AutoOpenerService is not being started, because repos is already in foreground. ");
                            return START_NOT_STICKY;
                        }
                    }
                }
            }
        }

        // Starts false so that any exception while reading preferences leaves the app unopened.
        boolean isAutoOpenerEnabled = false;
        try {

            boolean isSwitchAutoOpenerRegisterON = false;
            String lastUserRole = "";

            if (FLAVOR.equals(Constants.FlavorType.REPOS_PLAY_STORE.getDescription()) ||
                    FLAVOR.equals(Constants.FlavorType.REPOS.getDescription()) ||
                    FLAVOR.equals(Constants.FlavorType.BUPOS_PLAY_STORE.getDescription()) ||
                    FLAVOR.equals(Constants.FlavorType.BUPOS.getDescription())) {
                // When no role was stored yet, the cash-register role description is the default,
                // which then turns the switch default on.
                lastUserRole = getApplicationContext().getSharedPreferences("settings", 0).getString("lastUserRole", String.valueOf(Constants.RoleCode.CASH_REGISTER.getDescription()));
            } else if (FLAVOR.equals(Constants.FlavorType.WAITER.getDescription())) {
                lastUserRole = getApplicationContext().getSharedPreferences("settings", 0).getString("lastUserRoleWaiter", String.valueOf(Constants.RoleCode.WAITER.getDescription()));
            } else if (FLAVOR.equals(Constants.FlavorType.KITCHEN.getDescription())) {
                lastUserRole = getApplicationContext().getSharedPreferences("settings", 0).getString("lastUserRoleKitchen", String.valueOf(Constants.RoleCode.KITCHEN.getDescription()));
            }

            // Any of the three known roles makes the switch default to on; an empty or other role
            // leaves it off.
            if (lastUserRole.equals(String.valueOf(Constants.RoleCode.CASH_REGISTER.getDescription())) || lastUserRole.equals(String.valueOf(Constants.RoleCode.KITCHEN.getDescription())) || lastUserRole.equals(String.valueOf(Constants.RoleCode.WAITER.getDescription()))) {
                isSwitchAutoOpenerRegisterON = true;
            }

            if (FLAVOR.equals(Constants.FlavorType.REPOS_PLAY_STORE.getDescription()) ||
                    FLAVOR.equals(Constants.FlavorType.REPOS.getDescription()) ||
                    FLAVOR.equals(Constants.FlavorType.BUPOS_PLAY_STORE.getDescription()) ||
                    FLAVOR.equals(Constants.FlavorType.BUPOS.getDescription())) {
                // A stored switch value always wins and the role-based value applies only when the
                // key is absent, e.g. no switch_auto_opener key and lastUserRole equal to the
                // cash-register description gives true.
                isAutoOpenerEnabled = getApplicationContext().getSharedPreferences("settings", 0).getBoolean("switch_auto_opener", isSwitchAutoOpenerRegisterON);
            } else if (FLAVOR.equals(Constants.FlavorType.WAITER.getDescription())) {
                isAutoOpenerEnabled = getApplicationContext().getSharedPreferences("settings", 0).getBoolean("switch_auto_opener_waiter", isSwitchAutoOpenerRegisterON);
            } else if (FLAVOR.equals(Constants.FlavorType.KITCHEN.getDescription())) {
                isAutoOpenerEnabled = getApplicationContext().getSharedPreferences("settings", 0).getBoolean("switch_auto_opener_kitchen", isSwitchAutoOpenerRegisterON);
            }
            Log.i("AutoOpenerService", "AutoOpenerService is started! ");
        } catch (Throwable t) {
            Log.e("AutoOpenerService", "AutoOpenerService couldn't be started! " + t.getMessage());
        }

        if (isAutoOpenerEnabled) {
            Intent intentOpen = new Intent(this, LoginActivity.class);
            // Starting an activity from a service context requires FLAG_ACTIVITY_NEW_TASK.
            intentOpen.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intentOpen);
        }
        // With START_NOT_STICKY the system does not recreate the service if it is killed after
        // this returns.
        return START_NOT_STICKY;
    }
}
