// Stand-in for FirebaseUI Auth's AuthUI: gives the application context, as the real one does.
package com.firebase.ui.auth;

import android.content.Context;

import com.google.firebase.FirebaseApp;

public final class AuthUI {
    private AuthUI() {
    }

    public static Context getApplicationContext() {
        return FirebaseApp.getInstance().getApplicationContext();
    }
}
