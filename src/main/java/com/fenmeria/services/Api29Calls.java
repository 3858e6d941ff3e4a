/*
 * Gathers one-line wrappers around platform methods first available at API level 29: notification
 * delegates, typed foreground starts, TLS session tickets, view inspection, transition visibility
 * and executor-based binding. Calling one on an older device fails, so callers must check the SDK
 * version first. Each passes its arguments straight through.
 */
package com.fenmeria.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ServiceInfo;
import android.net.ssl.SSLSockets;
import android.view.View;
import android.view.inspector.InspectionCompanion;
import android.view.inspector.PropertyMapper;

import java.util.concurrent.Executor;

import javax.net.ssl.SSLSocket;

/**
 * Holds only static helpers and is abstract, so it is never instantiated.
 */
public abstract class Api29Calls {
    /**
     * Passing null removes any notification delegate.
     */
    public static void clearNotificationDelegate(NotificationManager notificationManager) {
        notificationManager.setNotificationDelegate(null);
    }

    public static int mapIconPadding(PropertyMapper propertyMapper, int i) {
        // Registers an int property named iconPadding with the mapper and returns the ID under
        // which its value is later written during inspection.
        return propertyMapper.mapInt("iconPadding", i);
    }

    /**
     * 16 is FOREGROUND_SERVICE_TYPE_CONNECTED_DEVICE, and 1 in the overloads below is
     * FOREGROUND_SERVICE_TYPE_DATA_SYNC; all use notification id 1.
     */
    public static void startForegroundConnectedDevice(AutoOpenerService autoOpenerService, Notification notification) {
        // The type given must also be declared in the service's manifest foregroundServiceType, or
        // the platform rejects the call; the same holds for the overloads below.
        autoOpenerService.startForeground(1, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_CONNECTED_DEVICE);
    }

    public static InspectionCompanion.UninitializedPropertyMapException newUninitializedPropertyMapException() {
        // An InspectionCompanion throws this when its properties are read before they have been
        // mapped.
        return new InspectionCompanion.UninitializedPropertyMapException();
    }

    public static void setTransitionVisibility(int i, View view) {
        // Sets only the visibility, without the other changes setVisibility triggers; i is one of
        // View.VISIBLE, View.INVISIBLE or View.GONE.
        view.setTransitionVisibility(i);
    }

    public static void setGmsNotificationDelegate(NotificationManager notificationManager) {
        // Lets the Google Play services package post, update and cancel notifications on this
        // app's behalf.
        notificationManager.setNotificationDelegate("com.google.android.gms");
    }

    public static void startForegroundDataSync(AutoOpenerService autoOpenerService, Notification notification) {
        autoOpenerService.startForeground(1, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC);
    }

    public static void startForegroundConnectedDevice(InternetConnectivityService internetConnectivityService, Notification notification) {
        internetConnectivityService.startForeground(1, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_CONNECTED_DEVICE);
    }

    public static void startForegroundDataSync(RezervationControllerService rezervationControllerService, Notification notification) {
        rezervationControllerService.startForeground(1, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC);
    }

    public static void useSessionTickets(SSLSocket sSLSocket) {
        // SSLSockets accepts only sockets created by the platform's own TLS provider and rejects
        // any other with IllegalArgumentException.
        SSLSockets.setUseSessionTickets(sSLSocket, true);
    }

    /**
     * The platform overload takes flags, executor and connection in that order, unlike this
     * helper's parameters; it returns whether binding started.
     */
    public static boolean bindService(Context context, Intent intent, ServiceConnection serviceConnection, int i, Executor executor) {
        return context.bindService(intent, i, executor, serviceConnection);
    }
}
