// Stand-in for FirebaseFirestoreException: the error of a failed in-memory Firestore call.
package com.google.firebase.firestore;

import com.google.firebase.FirebaseException;

public class FirebaseFirestoreException extends FirebaseException {
    public FirebaseFirestoreException(String message) {
        super(message);
    }
}
