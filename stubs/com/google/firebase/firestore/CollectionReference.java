// Stand-in for Firestore's CollectionReference: a collection path in the in-memory Firestore.
package com.google.firebase.firestore;

public class CollectionReference extends Query {
    CollectionReference(FirebaseFirestore db, String path) {
        super(db, path);
    }

    /** The document holding this collection, or null for a top-level collection. */
    public DocumentReference getParent() {
        int slash = path.lastIndexOf('/');
        return slash < 0 ? null : new DocumentReference(db, path.substring(0, slash));
    }

    public DocumentReference document(String documentPath) {
        return new DocumentReference(db, Paths.join(path, documentPath, false));
    }
}
