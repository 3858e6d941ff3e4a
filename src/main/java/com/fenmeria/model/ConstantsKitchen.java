package com.fenmeria.model;

/** Folders of the Kitchen app's log and problem-report files. */
public final class ConstantsKitchen {
    public static final String DIRECTORY_LOG_FILES = "/data/data/com.reposwaiter/files/kitchen/logs";
    public static final String DIRECTORY_REPORT_PROBLEM = "/data/data/com.reposwaiter/files/kitchen/report";

    private ConstantsKitchen() {
    }
}
