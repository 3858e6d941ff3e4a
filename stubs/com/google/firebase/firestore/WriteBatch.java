// Stand-in for Firestore's WriteBatch: collects sets and deletes and applies them to the in-memory
// Firestore in one step on commit.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.LinkedHashMap;
import java.util.Map;

public class WriteBatch {
    public interface Function {
        void apply(WriteBatch batch);
    }

    private final FirebaseFirestore db;
    private final Map<String, Map<String, Object>> changes = new LinkedHashMap<>();

    WriteBatch(FirebaseFirestore db) {
        this.db = db;
    }

    public WriteBatch set(DocumentReference document, Object data) {
        changes.put(document.getPath(), DocumentReference.fields(data));
        return this;
    }

    public WriteBatch delete(DocumentReference document) {
        changes.put(document.getPath(), null);
        return this;
    }

    public Task<Void> commit() {
        db.write(changes);
        return Tasks.forResult(null);
    }
}
