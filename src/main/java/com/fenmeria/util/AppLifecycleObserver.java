/*
 * Receives start, stop and resume events from whatever lifecycle it is registered with, each
 * routed to the handler whose annotation names that event.
 */
package com.fenmeria.util;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class AppLifecycleObserver implements LifecycleObserver {
    public static final Logger log = LoggerFactory.getLogger(AppLifecycleObserver.class);
    
    /**
     * Dispatch follows the annotation's event, not the method name.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onEnterForeground() {
    }
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onEnterBackground() {
    }
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onEnterResume() {

    }
}
