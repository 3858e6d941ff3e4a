// Stand-in for FirebaseApp: holds the application context; there is no project or server behind it.
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {
    private static volatile Context initialized;

    private FirebaseApp() {
    }

    public static FirebaseApp initializeApp(Context context) {
        Context app = context.getApplicationContext();
        initialized = app != null ? app : context;
        return new FirebaseApp();
    }

    public static FirebaseApp getInstance() {
        return new FirebaseApp();
    }

    /** The running application (as the real start-up provider would set it), else the initialised one. */
    public Context getApplicationContext() {
        try {
            Object app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            if (app != null) {
                return (Context) app;
            }
        } catch (ReflectiveOperationException | RuntimeException ignored) {
            // fall back to the context given to initializeApp
        }
        if (initialized == null) {
            throw new IllegalStateException("FirebaseApp is not initialized");
        }
        return initialized;
    }
}
