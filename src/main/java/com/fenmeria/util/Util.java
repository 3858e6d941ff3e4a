package com.fenmeria.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.PrintWriter;
import java.io.StringWriter;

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

    /** Whether the device has a connected network right now. */
    public static boolean isNetworkActive(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
