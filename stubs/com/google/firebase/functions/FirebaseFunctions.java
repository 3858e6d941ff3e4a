// Stand-in for Firebase Cloud Functions: there is no function server, so every call fails.
package com.google.firebase.functions;

public class FirebaseFunctions {
    private static final FirebaseFunctions INSTANCE = new FirebaseFunctions();

    private FirebaseFunctions() {
    }

    public static FirebaseFunctions getInstance() {
        return INSTANCE;
    }

    public HttpsCallableReference getHttpsCallable(String name) {
        return new HttpsCallableReference(name);
    }
}
