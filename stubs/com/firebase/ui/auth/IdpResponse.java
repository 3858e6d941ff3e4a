// Stand-in for FirebaseUI Auth's IdpResponse: the stand-in has no sign-in screens, so no result
// intent carries a response.
package com.firebase.ui.auth;

import android.content.Intent;

public class IdpResponse {
    private IdpResponse() {
    }

    public static IdpResponse fromResultIntent(Intent resultIntent) {
        return null;
    }
}
