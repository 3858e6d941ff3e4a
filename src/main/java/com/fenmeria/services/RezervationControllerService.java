package com.fenmeria.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** The reservation controller's foreground service (started in the foreground by AutoOpenerService's outline helper). */
public class RezervationControllerService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
