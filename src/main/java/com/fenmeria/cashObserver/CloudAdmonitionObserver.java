package com.fenmeria.cashObserver;

/** Told when a cloud write found no network, to show the offline warning. */
public interface CloudAdmonitionObserver {
    void onOperationProcessed();
}
