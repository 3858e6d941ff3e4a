package com.fenmeria.cloud.services

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.os.Build
import android.os.IBinder
import com.reposwaiter.R

/** Foreground service that keeps online-order tracing running while it is switched on. */
open class OnlineSystemServiceForeground : Service() {

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val builder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel("online_system", getString(R.string.onlineorder), NotificationManager.IMPORTANCE_LOW)
            (getSystemService(NOTIFICATION_SERVICE) as NotificationManager).createNotificationChannel(channel)
            Notification.Builder(this, "online_system")
        } else {
            @Suppress("DEPRECATION") Notification.Builder(this)
        }
        startForeground(1, builder.setContentTitle(getString(R.string.onlineorder)).setSmallIcon(android.R.drawable.stat_notify_sync).build())
        return START_STICKY
    }

    override fun onBind(intent: Intent?): IBinder? = null
}
