package com.fenmeria.util;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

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

    /** Logs nothing itself: shows the error on the screen (when there is one) and returns its text for the caller's log. */
    public static String getErrorAndShowMsg(Throwable t, android.app.Activity activity) {
        String msg = getErrorMsg(t);
        if (activity != null && !activity.isFinishing()) {
            activity.runOnUiThread(() -> android.widget.Toast.makeText(activity, String.valueOf(t.getMessage()), android.widget.Toast.LENGTH_LONG).show());
        }
        return msg;
    }

    /** An amount with two decimals, in the device's locale. */
    public static String FormatDecimal(double value) {
        return new java.text.DecimalFormat("0.00").format(value);
    }

    /** An amount rounded to two decimals. */
    public static double FormatDecimalDouble(double value) {
        return Math.round(value * 100.0) / 100.0;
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

    /** The serial-port service id Bluetooth receipt printers answer on. */
    public static UUID getUUID() {
        return UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    }

    /** An amount with two decimals and the currency symbol on the chosen side: "$ 12.50" or "12.50 TL". */
    public static String formatPriceWithCurrencySymbol(double value) {
        return com.fenmeria.model.AppData.isSymbolOnLeft ? com.fenmeria.model.AppData.symbollocale + " " + FormatDecimal(value)
                : FormatDecimal(value) + " " + com.fenmeria.model.AppData.symbollocale;
    }

    /** Hides the soft keyboard of the activity's focused view. */
    public static void closeKeyboard(android.app.Activity activity) {
        android.view.View view = activity.getCurrentFocus();
        if (view != null) {
            ((android.view.inputmethod.InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /** Shows the message as a toast on the activity's UI thread; isShort picks the short length. */
    public static void showMsg(String msg, android.app.Activity activity, boolean isShort) {
        if (activity != null) {
            activity.runOnUiThread(() -> android.widget.Toast.makeText(activity, msg,
                    isShort ? android.widget.Toast.LENGTH_SHORT : android.widget.Toast.LENGTH_LONG).show());
        }
    }

    /** Opens the login screen as a new task (also from a service), for a new sign-in. */
    public static void redirectToLogin(Context context) {
        Intent intent = new Intent(context, com.fenmeria.activity.LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    /** Megabytes the app may still take on its heap. */
    public static long getRemaningToPrivateMemoryUsed() {
        Runtime runtime = Runtime.getRuntime();
        return (runtime.maxMemory() - (runtime.totalMemory() - runtime.freeMemory())) / (1024 * 1024);
    }

    /** When this app was built: the time of its code file (the installed APK). */
    public static Date getCompileTime_V2() {
        return new Date(new File(com.fenmeria.cloud.dagger.MainApplication.appContext.getPackageCodePath()).lastModified());
    }

    public static String getCompileTime() {
        return toString(getCompileTime_V2());
    }

    /** When this app was first installed on the device. */
    public static Date getInstallTime_V2(Context context) throws android.content.pm.PackageManager.NameNotFoundException {
        return new Date(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime);
    }

    public static String getInstallTime(Context context) throws android.content.pm.PackageManager.NameNotFoundException {
        return toString(getInstallTime_V2(context));
    }

    /** The bytes as lowercase hex, two digits each. */
    public static String byteArrayToHex(byte[] bytes) {
        StringBuilder hex = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    /**
     * Opens the mail chooser with a feedback mail: the subject names its kind, the recipient is
     * the MarketPOS or RePOS address, the body is the user's text.
     */
    public static void sendFeedbackMail(Context context, com.fenmeria.model.AppData.alertTypeMsg type, com.fenmeria.model.AppData.alertTypeMsg to, String comment) {
        String mailTo = to == com.fenmeria.model.AppData.alertTypeMsg.RequestTo_Marketpos_Us ? "info@shop-b.example" : "info@shop-a.example";
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("message/rfc822");
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{mailTo});
        intent.putExtra(Intent.EXTRA_SUBJECT, type == com.fenmeria.model.AppData.alertTypeMsg.JoinUs ? context.getString(com.reposwaiter.R.string.joinUsMailTitle) : type.name());
        intent.putExtra(Intent.EXTRA_TEXT, comment);
        context.startActivity(Intent.createChooser(intent, context.getString(com.reposwaiter.R.string.shareAppChooseOne)));
    }
}
