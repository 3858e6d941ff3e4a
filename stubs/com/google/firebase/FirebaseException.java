// Stand-in for Firebase's base exception: the parent of the stand-ins' error types.
package com.google.firebase;

public class FirebaseException extends Exception {
    public FirebaseException(String message) {
        super(message);
    }
}
