// Stand-in for the Realtime Database DataSnapshot: a copy of the value at one path of the in-memory database.
package com.google.firebase.database;

import com.google.firebase.StandIn;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private final DatabaseReference ref;
    private final Object value;

    DataSnapshot(DatabaseReference ref, Object value) {
        this.ref = ref;
        this.value = value;
    }

    public String getKey() {
        return ref.getKey();
    }

    public DatabaseReference getRef() {
        return ref;
    }

    public boolean exists() {
        return value != null;
    }

    public Object getValue() {
        return StandIn.copy(value);
    }

    /** The value as a T (a map fills a new T, which needs a no-argument constructor), or null when absent. */
    @SuppressWarnings("unchecked")
    public <T> T getValue(Class<T> valueType) {
        return (T) StandIn.decode(value, valueType);
    }

    public DataSnapshot child(String path) {
        Object v = value;
        for (String key : path.split("/")) {
            v = v instanceof Map ? ((Map<?, ?>) v).get(key) : null;
        }
        return new DataSnapshot(ref.child(path), v);
    }

    public long getChildrenCount() {
        return value instanceof Map ? ((Map<?, ?>) value).size() : 0;
    }

    /** The children in key order. */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> out = new ArrayList<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                out.add(new DataSnapshot(ref.child(e.getKey().toString()), e.getValue()));
            }
        }
        return out;
    }
}
