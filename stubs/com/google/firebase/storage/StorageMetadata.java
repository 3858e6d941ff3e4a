// Stand-in for Firebase Storage's StorageMetadata: names the stored file an upload wrote.
package com.google.firebase.storage;

public class StorageMetadata {
    private final StorageReference reference;

    StorageMetadata(StorageReference reference) {
        this.reference = reference;
    }

    public StorageReference getReference() {
        return reference;
    }
}
