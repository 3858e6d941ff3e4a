// Stand-in for Firestore's DocumentChange: one added, modified or removed document of a query snapshot.
package com.google.firebase.firestore;

public final class DocumentChange {
    public enum Type { ADDED, MODIFIED, REMOVED }

    private final Type type;
    private final DocumentSnapshot document;

    DocumentChange(Type type, DocumentSnapshot document) {
        this.type = type;
        this.document = document;
    }

    public Type getType() {
        return type;
    }

    public DocumentSnapshot getDocument() {
        return document;
    }
}
