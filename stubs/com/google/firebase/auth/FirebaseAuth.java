// Stand-in for Firebase Auth: signed out at start; signInWithCredential signs in the account named by
// the Google ID token's claims (email, name, picture, sub) without asking a server; signOut ends it.
package com.google.firebase.auth;

import android.util.Base64;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseException;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * Keeps one process-wide signed-in user. signInWithCredential reads the token's middle part as
 * Base64url JSON and requires an email claim. It uses sub, or else the email, as the uid, then
 * stores the user. Errors come back as failed tasks carrying FirebaseException, and signOut clears
 * the user.
 */
public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    private volatile FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    /** The signed-in user, or null. */
    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        try {
            String[] parts = credential.idToken == null ? new String[0] : credential.idToken.split("\\.");
            if (parts.length < 2) {
                throw new FirebaseException("The supplied auth credential is malformed.");
            }
            JSONObject claims = new JSONObject(new String(
                    Base64.decode(parts[1], Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING), StandardCharsets.UTF_8));
            String email = claims.optString("email", "");
            if (email.isEmpty()) {
                throw new FirebaseException("The supplied auth credential has no email.");
            }
            FirebaseUser user = new FirebaseUser(claims.optString("sub", email), email,
                    claims.has("name") ? claims.getString("name") : null,
                    claims.has("picture") ? claims.getString("picture") : null, credential.idToken);
            currentUser = user;
            return Tasks.forResult(() -> user);
        } catch (FirebaseException e) {
            return Tasks.forException(e);
        } catch (JSONException | IllegalArgumentException e) {
            return Tasks.forException(new FirebaseException("The supplied auth credential is malformed: " + e.getMessage()));
        }
    }

    public void signOut() {
        currentUser = null;
    }
}
