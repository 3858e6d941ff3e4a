package com.fenmeria.model;

/** Folders of the Waiter app's log and problem-report files. */
public final class ConstantsWaiter {
    public static final String DIRECTORY_LOG_FILES = "/data/data/com.reposwaiter/files/waiter/logs";
    public static final String DIRECTORY_REPORT_PROBLEM = "/data/data/com.reposwaiter/files/waiter/report";

    private ConstantsWaiter() {
    }
}
