package com.fenmeria.util;

import android.content.Context;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.UUID;
import java.text.SimpleDateFormat;
import java.util.Date;

/** Helpers shared by the whole app. */
public final class Util {

    private Util() {
    }

    /** The error's stack trace as text, for the logs. */
    public static String getErrorMsg(Throwable t) {
        StringWriter writer = new StringWriter();
        t.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }

    /** The serial-port service id Bluetooth receipt printers answer on. */
    public static UUID getUUID() {
        return UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    }

    /** The date as stored in the database: "yyyy-MM-dd HH:mm:ss". */
    public static String toString(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
    }

    /** Deletes the folder's files that end with the extension, and makes the folder if missing. */
    public static void cleanDirectory(String path, String extension) {
        File folder = new File(path);
        folder.mkdirs();
        File[] files = folder.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isFile() && file.getName().endsWith(extension)) {
                file.delete();
            }
        }
    }

    /** The title of the app's notifications: its name. */
    public static String createNotificationTitle(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }
}
