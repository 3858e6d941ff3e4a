package com.fenmeria.services.reciever;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.content.ContextCompat;

import com.fenmeria.services.AutoOpenerService;

/** At device start, starts AutoOpenerService, which opens the app when its switch is on. */
public class AutoOpenerReciever extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            ContextCompat.startForegroundService(context, new Intent(context, AutoOpenerService.class));
        }
    }
}
