// Stand-in for FirebaseFirestoreSettings: accepted by the in-memory Firestore, which has no cache to set.
package com.google.firebase.firestore;

public final class FirebaseFirestoreSettings {
    private FirebaseFirestoreSettings() {
    }

    public static final class Builder {
        public Builder setPersistenceEnabled(boolean enabled) {
            return this;
        }

        public FirebaseFirestoreSettings build() {
            return new FirebaseFirestoreSettings();
        }
    }
}
