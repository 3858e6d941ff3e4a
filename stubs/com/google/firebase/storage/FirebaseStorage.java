// Stand-in for Firebase Storage: an in-memory store of files (bytes by path) shared by the whole
// process, starting empty.
package com.google.firebase.storage;

import java.util.HashMap;
import java.util.Map;

public class FirebaseStorage {
    private static final FirebaseStorage INSTANCE = new FirebaseStorage();

    final Map<String, byte[]> files = new HashMap<>();

    private FirebaseStorage() {
    }

    public static FirebaseStorage getInstance() {
        return INSTANCE;
    }

    /** For tests: forgets every file. */
    public static void resetForTests() {
        synchronized (INSTANCE) {
            INSTANCE.files.clear();
        }
    }

    public StorageReference getReference() {
        return new StorageReference(this, "");
    }
}
