package com.fenmeria.cashObserver;

/** Told when the connection to the cloud comes up or goes down. */
public interface InternetConnectionObserver {
    void onConnectionStateChanged(boolean connected);
}
