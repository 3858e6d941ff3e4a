// Stand-in for Firebase Auth's GetTokenResult: the signed-in user's ID token (the Google token it signed in with).
package com.google.firebase.auth;

public class GetTokenResult {
    private final String token;

    GetTokenResult(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
