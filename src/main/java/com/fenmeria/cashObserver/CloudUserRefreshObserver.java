package com.fenmeria.cashObserver;

/** Told each step ("DONE" at the end) of a cloud download. */
public interface CloudUserRefreshObserver {
    void onDataChangedFromCloudRefresh(String status);
}
