// Stand-in for Firestore's Query: filters, orders and limits the documents of one collection of the
// in-memory Firestore. Without orderBy, results come by the first range-filtered field, then by id.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.StandIn;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

public class Query {
    public enum Direction { ASCENDING, DESCENDING }

    final FirebaseFirestore db;
    final String path;
    private final List<Object[]> filters;   // {field, operator, stored value}
    private final List<Object[]> orders;    // {field, Direction}
    private final long limit;

    Query(FirebaseFirestore db, String path) {
        this(db, path, new ArrayList<>(), new ArrayList<>(), -1);
    }

    private Query(FirebaseFirestore db, String path, List<Object[]> filters, List<Object[]> orders, long limit) {
        this.db = db;
        this.path = path;
        this.filters = filters;
        this.orders = orders;
        this.limit = limit;
    }

    public Query whereEqualTo(String field, Object value) {
        return where(field, "==", value);
    }

    public Query whereLessThan(String field, Object value) {
        return where(field, "<", value);
    }

    public Query whereLessThanOrEqualTo(String field, Object value) {
        return where(field, "<=", value);
    }

    public Query whereGreaterThan(String field, Object value) {
        return where(field, ">", value);
    }

    public Query orderBy(String field) {
        return orderBy(field, Direction.ASCENDING);
    }

    public Query orderBy(String field, Direction direction) {
        List<Object[]> o = new ArrayList<>(orders);
        o.add(new Object[]{field, direction});
        return new Query(db, path, filters, o, limit);
    }

    /**
     * Any limit is accepted here: 0 gives no documents and a negative one gives no limit at all,
     * whereas Firestore throws IllegalArgumentException for a limit that is not positive.
     */
    public Query limit(long limit) {
        return new Query(db, path, filters, orders, limit);
    }

    public Task<QuerySnapshot> get() {
        List<DocumentSnapshot> docs = run();
        List<DocumentChange> changes = new ArrayList<>();
        for (DocumentSnapshot d : docs) {
            changes.add(new DocumentChange(DocumentChange.Type.ADDED, d));
        }
        return Tasks.forResult(new QuerySnapshot(docs, changes));
    }

    public ListenerRegistration addSnapshotListener(EventListener<QuerySnapshot> listener) {
        return db.watch(null, this, listener);
    }

    private Query where(String field, String op, Object value) {
        List<Object[]> f = new ArrayList<>(filters);
        f.add(new Object[]{field, op, StandIn.encode(value)});
        return new Query(db, path, f, orders, limit);
    }

    /** The matching documents, in order, at most limit of them. */
    List<DocumentSnapshot> run() {
        List<Object[]> order = new ArrayList<>(orders);
        if (order.isEmpty()) {
            for (Object[] f : filters) {
                if (!"==".equals(f[1])) {
                    order.add(new Object[]{f[0], Direction.ASCENDING});
                    break;
                }
            }
        }
        List<DocumentSnapshot> out = new ArrayList<>();
        synchronized (db) {
            for (String docPath : db.documentPathsIn(path)) {
                DocumentSnapshot d = new DocumentSnapshot(new DocumentReference(db, docPath), db.read(docPath));
                if (matches(d, order)) {
                    out.add(d);
                }
            }
        }
        out.sort((a, b) -> {
            for (Object[] o : order) {
                int c = compare(a.get((String) o[0]), b.get((String) o[0]));
                if (c != 0) {
                    return o[1] == Direction.DESCENDING ? -c : c;
                }
            }
            return a.getId().compareTo(b.getId());
        });
        return limit >= 0 && out.size() > limit ? new ArrayList<>(out.subList(0, (int) limit)) : out;
    }

    private boolean matches(DocumentSnapshot d, List<Object[]> order) {
        for (Object[] o : order) {
            if (d.get((String) o[0]) == null) {
                return false;
            }
        }
        for (Object[] f : filters) {
            Object v = d.get((String) f[0]);
            Object want = f[2];
            if ("==".equals(f[1])) {
                if (!(v instanceof Number && want instanceof Number ? compare(v, want) == 0 : Objects.equals(v, want))) {
                    return false;
                }
                continue;
            }
            if (v == null || rank(v) != rank(want)) {
                return false;
            }
            int c = compare(v, want);
            boolean ok = "<".equals(f[1]) ? c < 0 : "<=".equals(f[1]) ? c <= 0 : c > 0;
            if (!ok) {
                return false;
            }
        }
        return true;
    }

    private static int rank(Object v) {
        return v == null ? 0 : v instanceof Boolean ? 1 : v instanceof Number ? 2 : v instanceof Date ? 3
                : v instanceof String ? 4 : 5;
    }

    private static int compare(Object a, Object b) {
        int ra = rank(a);
        int rb = rank(b);
        if (ra != rb) {
            return Integer.compare(ra, rb);
        }
        if (a instanceof Long && b instanceof Long) {
            return Long.compare((Long) a, (Long) b);
        }
        if (a instanceof Number) {
            // Double.compare puts NaN above every other number, unlike Firestore, which sorts NaN
            // before all other numbers.
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        if (a instanceof Boolean) {
            return Boolean.compare((Boolean) a, (Boolean) b);
        }
        if (a instanceof Date) {
            return ((Date) a).compareTo((Date) b);
        }
        // Values of every other type, such as lists and maps, share one rank and compare by their
        // toString text here, unlike Firestore, which orders those types apart and compares arrays
        // and maps element by element.
        return a == null ? 0 : a.toString().compareTo(b.toString());
    }
}
