// Stand-in for Firestore's ListenerRegistration: stops a snapshot listener of the in-memory Firestore.
package com.google.firebase.firestore;

public interface ListenerRegistration {
    void remove();
}
