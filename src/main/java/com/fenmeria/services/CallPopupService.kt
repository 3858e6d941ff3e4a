/*
 * Keeps a broadcast receiver for phone-state changes registered for as long as the service lives,
 * and mirrors that registration in AppData.callReceiverState. onCreate registers it and sets the
 * flag true, and onDestroy unregisters it and clears the flag. START_STICKY and the restart in
 * onTaskRemoved aim to keep the service running after its task is swiped away.
 */
package com.fenmeria.services

import android.app.Service
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.IBinder
import com.fenmeria.model.AppData
import com.fenmeria.services.reciever.CallPopupReciever

class CallPopupService : Service() {
    lateinit var callReceiver: CallPopupReciever
    lateinit var filter: IntentFilter


    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onCreate() {
        super.onCreate()
        filter = IntentFilter()
        filter.addAction("android.intent.action.PHONE_STATE")
        callReceiver = CallPopupReciever()

        // Above API 33 the registration passes RECEIVER_EXPORTED, so broadcasts sent by other
        // senders, such as the system's phone-state action, can reach the receiver.
        if (Build.VERSION.SDK_INT > 33)
            registerReceiver(
                callReceiver,
                filter,
                RECEIVER_EXPORTED
            )
        else
            registerReceiver(callReceiver, filter)
        AppData.callReceiverState = true
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        return START_STICKY
    }

    override fun onDestroy() {
        unregisterReceiver(callReceiver)
        AppData.callReceiverState = false
        super.onDestroy()
    }

    override fun onTaskRemoved(intent: Intent?) {
        super.onTaskRemoved(intent)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val intent = Intent(applicationContext, CallPopupService::class.java)
            startService(intent)
        } else {
            val intent = Intent(applicationContext, CallPopupService::class.java)
            startService(intent)
        }
    }
}
