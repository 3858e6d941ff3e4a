// Stand-in for the Firebase Realtime Database: an in-memory JSON-like tree shared by the whole
// process, starting empty (so no subscription or payment record exists unless a test writes one).
// Writes apply at once; value listeners are called on the main looper, first with the current
// value and again after each change of it.
package com.google.firebase.database;

import com.google.firebase.StandIn;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

public class FirebaseDatabase {
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    /** Children sort by key, keys that are whole numbers first and in number order. */
    static final java.util.Comparator<String> KEY_ORDER = (a, b) -> {
        boolean na = a.matches("-?\\d{1,9}");
        boolean nb = b.matches("-?\\d{1,9}");
        if (na && nb) {
            return Integer.compare(Integer.parseInt(a), Integer.parseInt(b));
        }
        return na ? -1 : nb ? 1 : a.compareTo(b);
    };

    private Map<String, Object> root = new TreeMap<>(KEY_ORDER);
    private final List<Object[]> watches = new ArrayList<>(); // {path, listener, last value, sent}

    private FirebaseDatabase() {
    }

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    /** For tests: forgets every value and listener. */
    public static void resetForTests() {
        synchronized (INSTANCE) {
            INSTANCE.root = new TreeMap<>(KEY_ORDER);
            INSTANCE.watches.clear();
        }
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    public DatabaseReference getReference(String path) {
        return getReference().child(path);
    }

    // ---- the tree, used by DatabaseReference ----

    synchronized Object read(String path) {
        Object v = root;
        if (!path.isEmpty()) {
            for (String key : path.split("/")) {
                v = v instanceof Map ? ((Map<?, ?>) v).get(key) : null;
            }
        }
        return StandIn.copy(v);
    }

    /** Puts each value (already in tree form, null removes) at its path, then wakes the listeners. */
    @SuppressWarnings("unchecked")
    void write(Map<String, Object> changes) {
        List<Object[]> toWake;
        synchronized (this) {
            for (Map.Entry<String, Object> e : changes.entrySet()) {
                String path = e.getKey();
                Object value = e.getValue();
                if (path.isEmpty()) {
                    root = value instanceof Map ? (Map<String, Object>) value : new TreeMap<>(KEY_ORDER);
                    continue;
                }
                String[] keys = path.split("/");
                Map<String, Object> m = root;
                for (int i = 0; i < keys.length - 1; i++) {
                    Object next = m.get(keys[i]);
                    if (!(next instanceof Map)) {
                        next = new TreeMap<String, Object>(KEY_ORDER);
                        m.put(keys[i], next);
                    }
                    m = (Map<String, Object>) next;
                }
                if (value == null) {
                    m.remove(keys[keys.length - 1]);
                } else {
                    m.put(keys[keys.length - 1], value);
                }
                prune(root);
            }
            toWake = new ArrayList<>(watches);
        }
        for (Object[] w : toWake) {
            StandIn.post(() -> refresh(w));
        }
    }

    void watch(String path, ValueEventListener listener) {
        Object[] w = {path, listener, null, false};
        synchronized (this) {
            watches.add(w);
        }
        StandIn.post(() -> refresh(w));
    }

    synchronized void unwatch(String path, ValueEventListener listener) {
        watches.removeIf(w -> w[0].equals(path) && w[1] == listener);
    }

    private void refresh(Object[] w) {
        Object value;
        synchronized (this) {
            if (!watches.contains(w)) {
                return;
            }
            value = read((String) w[0]);
            if ((Boolean) w[3] && Objects.equals(value, w[2])) {
                return;
            }
            w[2] = value;
            w[3] = true;
        }
        ((ValueEventListener) w[1]).onDataChange(new DataSnapshot(getReference((String) w[0]), value));
    }

    /** Drops empty maps, as the real database keeps no empty nodes. */
    private static boolean prune(Map<?, ?> m) {
        m.values().removeIf(v -> v instanceof Map && prune((Map<?, ?>) v));
        return m.isEmpty();
    }

    /** Stored form of a value: maps sorted by key, no null or empty entries. */
    static Object tree(Object encoded) {
        if (encoded instanceof Map) {
            Map<String, Object> out = new TreeMap<>(KEY_ORDER);
            for (Map.Entry<?, ?> e : ((Map<?, ?>) encoded).entrySet()) {
                Object v = tree(e.getValue());
                if (v != null) {
                    out.put(e.getKey().toString(), v);
                }
            }
            return out.isEmpty() ? null : out;
        }
        return encoded;
    }
}
