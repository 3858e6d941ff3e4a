// Stand-in for Firebase Cloud Functions' HttpsCallableResult (the stand-in never produces one).
package com.google.firebase.functions;

public class HttpsCallableResult {
    private final Object data;

    HttpsCallableResult(Object data) {
        this.data = data;
    }

    public Object getData() {
        return data;
    }
}
