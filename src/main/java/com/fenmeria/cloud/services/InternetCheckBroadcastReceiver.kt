package com.fenmeria.cloud.services

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.fenmeria.model.AppData
import com.fenmeria.util.Util

/** Tells the InternetConnectionObservers when the device goes on or off line. */
class InternetCheckBroadcastReceiver(private val foreground: OnlineSystemServiceForeground) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val connected = Util.isNetworkActive(context)
        foreground.log.info("InternetCheckBroadcastReceiver -> connected : $connected")
        for (observer in ArrayList(AppData.mInternetConnectionObservers)) {
            observer.onConnectionStateChanged(connected)
        }
        // Set after the observers, which change their icons only when the state differs from it.
        AppData.internetConnectionStatusForCloud.set(connected)
    }
}
