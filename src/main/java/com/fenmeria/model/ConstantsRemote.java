package com.fenmeria.model;

/** Folders of the Remote app's log and problem-report files. */
public final class ConstantsRemote {
    public static final String DIRECTORY_LOG_FILES = "/data/data/com.reposwaiter/files/remote/logs";
    public static final String DIRECTORY_REPORT_PROBLEM = "/data/data/com.reposwaiter/files/remote/report";

    private ConstantsRemote() {
    }
}
