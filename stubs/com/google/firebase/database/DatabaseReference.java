// Stand-in for the Realtime Database DatabaseReference: one path of the in-memory database.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.StandIn;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public class DatabaseReference {
    private static final AtomicLong PUSH_COUNTER = new AtomicLong();

    private final FirebaseDatabase db;
    private final String path; // "" for the root, else "a/b/c"

    DatabaseReference(FirebaseDatabase db, String path) {
        this.db = db;
        this.path = path;
    }

    /** The last key of the path, or null for the root. */
    public String getKey() {
        return path.isEmpty() ? null : path.substring(path.lastIndexOf('/') + 1);
    }

    public DatabaseReference child(String pathString) {
        StringBuilder p = new StringBuilder(path);
        for (String key : pathString.split("/")) {
            if (!key.isEmpty()) {
                p.append(p.length() == 0 ? "" : "/").append(key);
            }
        }
        return new DatabaseReference(db, p.toString());
    }

    /** A child with a new key that sorts after the keys pushed before it. */
    public DatabaseReference push() {
        return child(String.format(java.util.Locale.ROOT, "-%013d%06d", System.currentTimeMillis(),
                PUSH_COUNTER.incrementAndGet() % 1000000));
    }

    public Task<Void> setValue(Object value) {
        Map<String, Object> change = new LinkedHashMap<>();
        change.put(path, FirebaseDatabase.tree(StandIn.encode(value)));
        db.write(change);
        return Tasks.forResult(null);
    }

    public Task<Void> removeValue() {
        return setValue(null);
    }

    /** Sets each given child (keys may be paths below this one) and leaves the others as they are. */
    public Task<Void> updateChildren(Map<String, Object> update) {
        Map<String, Object> change = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : update.entrySet()) {
            change.put(child(e.getKey()).path, FirebaseDatabase.tree(StandIn.encode(e.getValue())));
        }
        db.write(change);
        return Tasks.forResult(null);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        db.watch(path, listener);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        db.unwatch(path, listener);
    }
}
