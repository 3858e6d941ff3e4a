// Stand-in for Firestore's EventListener: receives snapshots from the in-memory Firestore.
package com.google.firebase.firestore;

public interface EventListener<T> {
    void onEvent(T value, FirebaseFirestoreException error);
}
