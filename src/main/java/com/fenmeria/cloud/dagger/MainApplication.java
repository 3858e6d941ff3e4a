/*
 * Sets up process-wide state when the Android application starts. It picks a database name from
 * the build flavor constants, opens the database helper, loads the saved user, stores itself in
 * AppData and builds the Dagger component that the service classes fetch through
 * AppData.mainApplication.component. It then installs a crash handler that logs, broadcasts an
 * error intent and ends the process. Services that read the component or appContext must be
 * created only after onCreate has run, because they require both to be non-null.
 */
package com.fenmeria.cloud.dagger;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.inappmessaging.FirebaseInAppMessaging;
import com.fenmeria.dao.DatabaseHelper;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.fenmeria.util.FirebaseInAppMessageDismissHelper;
import com.fenmeria.util.UserManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class MainApplication extends Application {
    /**
     * Built near the end of onCreate and null until then.
     */
    public AppComponent component;
    /**
     * Holds the handler that was the default before this class installed its own; onCreate
     * captures it so crashes can still be passed on to it.
     */
    public Thread.UncaughtExceptionHandler mDefaultUEH;
    public static Context appContext;
    /**
     * Logs the crash and broadcasts the error intent before deciding whether to forward it.
     */
    public final Thread.UncaughtExceptionHandler mCaughtExceptionHandler =
            (thread, ex) -> {
                Logger log = LoggerFactory.getLogger(MainApplication.class);
                log.info("MainApplication - > mCaughtExceptionHandler ->");
                log.error(ex.getMessage());
                getApplicationContext()
                        .sendBroadcast(new Intent("com.fenmeria.UncaughtExceptionError"));
                // The earlier default handler runs only once AppData.isDeviceCloudAllDataRead is
                // true.
                if (AppData.isDeviceCloudAllDataRead) {
                    mDefaultUEH.uncaughtException(thread, ex);
                }
                // The process ends with status 2 in every case, whether or not the earlier handler
                // ran.
                System.exit(2);


            };

    @Override
    public final void attachBaseContext(Context context) {
        super.attachBaseContext(context);
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();

        AppData.appResources = getResources();

        // A match in the REPOS, REPOS_PLAY_STORE, WAITER or KITCHEN group selects the REPOS
        // database, and a match in BUPOS, BUPOS_PLAY_STORE or REMOTE selects MARKETPOS. With no
        // match the name is left empty.
        if ("waiterPlay".equals(Constants.FlavorType.REPOS.getDescription())
                || "waiterPlay".equals(Constants.FlavorType.REPOS_PLAY_STORE.getDescription())
                || "waiterPlay".equals(Constants.FlavorType.WAITER.getDescription())
                || "waiterPlay".equals(Constants.FlavorType.KITCHEN.getDescription())

        )
            AppData.dbName = Constants.Database_Name.REPOS.getDescription();
        else if ("waiterPlay".equals(Constants.FlavorType.BUPOS.getDescription())
                || "waiterPlay".equals(Constants.FlavorType.BUPOS_PLAY_STORE.getDescription())
                || "waiterPlay".equals(Constants.FlavorType.REMOTE.getDescription()))
            AppData.dbName = Constants.Database_Name.MARKETPOS.getDescription();
        else
            AppData.dbName = "";


        // 82 is passed to DatabaseHelper as the version, and getWritableDatabase is called at once
        // so the database is opened during startup.
        DatabaseHelper dataDatabaseHelper = new DatabaseHelper(getApplicationContext(), AppData.dbName, null, 82);
        AppData.dbHelper = dataDatabaseHelper;
        dataDatabaseHelper.getWritableDatabase();

        AppData.dbHelper = dataDatabaseHelper;

        // Left null when UserManager returns no instance.
        AppData.user = UserManager.getInstance(appContext) != null ? UserManager.getInstance(appContext).getUser() : null;


        // Set before the component is built, so get() returns this object even while component is
        // still null.
        AppData.mainApplication = this;
        AppData.resetVariables();

        component = DaggerAppComponent.builder()
                .appModule(new AppModule())
                .build();

        FirebaseInAppMessageDismissHelper listner = new FirebaseInAppMessageDismissHelper();
        FirebaseInAppMessaging.getInstance().addDismissListener(listner);

        // The earlier default must be read before the new one is set. Read afterwards, it would be
        // mCaughtExceptionHandler itself, and forwarding would call the same handler again.
        mDefaultUEH = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(mCaughtExceptionHandler);


    }

    /** The running application (set in onCreate). */
    public static MainApplication get() {
        return AppData.mainApplication;
    }
}
