package com.fenmeria.model;

/** Folders of the Bupos app's log and problem-report files. */
public final class ConstantsBupos {
    public static final String DIRECTORY_LOG_FILES = "/data/data/com.reposwaiter/files/bupos/logs";
    public static final String DIRECTORY_REPORT_PROBLEM = "/data/data/com.reposwaiter/files/bupos/report";
    public static final String DIRECTORY_EXCELL_FILES = "/data/data/com.reposwaiter/files/bupos/excel";
    private ConstantsBupos() {
    }
}
