// Stand-in for Firestore's DocumentReference: reads and writes one document of the in-memory Firestore.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.StandIn;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reads and writes go straight to the shared in-memory store, so each returned Task has already
 * finished. update works under the store's lock: it reads the document, applies each dotted field
 * path to that map, creating maps along the way, and writes the whole document back. Values pass
 * through StandIn.encode, so objects are stored by their instance fields rather than by the
 * getters the real SDK uses.
 */
public class DocumentReference {
    final FirebaseFirestore db;
    private final String path;

    DocumentReference(FirebaseFirestore db, String path) {
        this.db = db;
        this.path = path;
    }

    public String getId() {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public String getPath() {
        return path;
    }

    public CollectionReference getParent() {
        return new CollectionReference(db, path.substring(0, path.lastIndexOf('/')));
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(db, Paths.join(path, collectionPath, true));
    }

    public Task<DocumentSnapshot> get() {
        return Tasks.forResult(new DocumentSnapshot(this, db.read(path)));
    }

    /** Replaces the whole document with the fields of data (a map or an object). */
    public Task<Void> set(Object data) {
        return db.writeOne(path, fields(data));
    }

    /** Changes the given fields ("a.b" reaches into a map); fails when the document does not exist. */
    public Task<Void> update(Map<String, Object> data) {
        synchronized (db) {
            Map<String, Object> current = db.read(path);
            if (current == null) {
                return Tasks.forException(new FirebaseFirestoreException("NOT_FOUND: No document to update: " + path));
            }
            for (Map.Entry<String, Object> e : data.entrySet()) {
                putField(current, e.getKey(), StandIn.encode(e.getValue()));
            }
            return db.writeOne(path, current);
        }
    }

    public Task<Void> update(String field, Object value, Object... moreFieldsAndValues) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put(field, value);
        for (int i = 0; i + 1 < moreFieldsAndValues.length; i += 2) {
            data.put((String) moreFieldsAndValues[i], moreFieldsAndValues[i + 1]);
        }
        return update(data);
    }

    public Task<Void> delete() {
        return db.writeOne(path, null);
    }

    public ListenerRegistration addSnapshotListener(EventListener<DocumentSnapshot> listener) {
        return db.watch(this, null, listener);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DocumentReference && ((DocumentReference) o).path.equals(path);
    }

    @Override
    public int hashCode() {
        return path.hashCode();
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> fields(Object data) {
        Object encoded = StandIn.encode(data);
        if (!(encoded instanceof Map)) {
            throw new IllegalArgumentException("Document data must be a map or an object, not " + data);
        }
        return (Map<String, Object>) encoded;
    }

    @SuppressWarnings("unchecked")
    private static void putField(Map<String, Object> doc, String fieldPath, Object value) {
        String[] parts = fieldPath.split("\\.");
        Map<String, Object> m = doc;
        for (int i = 0; i < parts.length - 1; i++) {
            Object next = m.get(parts[i]);
            if (!(next instanceof Map)) {
                next = new LinkedHashMap<String, Object>();
                m.put(parts[i], next);
            }
            m = (Map<String, Object>) next;
        }
        m.put(parts[parts.length - 1], value);
    }
}
