// Stand-in for Firebase Cloud Functions' HttpsCallableReference: calling it fails, as no function server exists.
package com.google.firebase.functions;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseException;

public class HttpsCallableReference {
    private final String name;

    HttpsCallableReference(String name) {
        this.name = name;
    }

    public Task<HttpsCallableResult> call() {
        return Tasks.forException(new FirebaseException("No Cloud Functions server for " + name));
    }
}
