package com.fenmeria.cashObserver;

/** A cloud download that reports its steps to a CloudUserRefreshObserver. */
public interface CloudUserRefreshObservable {
    void registerObserver(CloudUserRefreshObserver observer);
}
