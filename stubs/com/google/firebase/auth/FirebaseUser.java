// Stand-in for Firebase Auth's FirebaseUser: the account signed in by FirebaseAuth.signInWithCredential,
// described by the claims of its Google ID token.
package com.google.firebase.auth;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * getIdToken ignores forceRefresh and returns the Google token given at sign-in, where the real
 * class returns a Firebase-issued token.
 */
public class FirebaseUser {
    private final String uid;
    private final String email;
    private final String displayName;
    private final String photoUrl;
    private final String idToken;

    FirebaseUser(String uid, String email, String displayName, String photoUrl, String idToken) {
        this.uid = uid;
        this.email = email;
        this.displayName = displayName;
        this.photoUrl = photoUrl;
        this.idToken = idToken;
    }

    public String getUid() {
        return uid;
    }

    public String getEmail() {
        return email;
    }

    public String getDisplayName() {
        return displayName;
    }

    public Uri getPhotoUrl() {
        return photoUrl == null ? null : Uri.parse(photoUrl);
    }

    public Task<GetTokenResult> getIdToken(boolean forceRefresh) {
        return Tasks.forResult(new GetTokenResult(idToken));
    }
}
