// Stand-in for Firestore's DocumentSnapshot: a copy of one document of the in-memory Firestore as it was read.
package com.google.firebase.firestore;

import com.google.firebase.StandIn;

import java.util.Map;

public class DocumentSnapshot {
    private final DocumentReference reference;
    private final Map<String, Object> data;

    DocumentSnapshot(DocumentReference reference, Map<String, Object> data) {
        this.reference = reference;
        this.data = data;
    }

    public String getId() {
        return reference.getId();
    }

    public DocumentReference getReference() {
        return reference;
    }

    public boolean exists() {
        return data != null;
    }

    /** The fields, or null when the document does not exist. */
    @SuppressWarnings("unchecked")
    public Map<String, Object> getData() {
        return (Map<String, Object>) StandIn.copy(data);
    }

    /** A field ("a.b" reaches into a map), or null when absent. */
    public Object get(String field) {
        Object v = data;
        for (String part : field.split("\\.")) {
            if (!(v instanceof Map)) {
                return null;
            }
            v = ((Map<?, ?>) v).get(part);
        }
        return StandIn.copy(v);
    }

    /** A new T filled from the fields (T needs a no-argument constructor), or null when absent. */
    @SuppressWarnings("unchecked")
    public <T> T toObject(Class<T> valueType) {
        return data == null ? null : (T) StandIn.decode(data, valueType);
    }
}
