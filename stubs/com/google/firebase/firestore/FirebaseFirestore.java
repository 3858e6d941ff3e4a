// Stand-in for Cloud Firestore: an in-memory store of documents by path, shared by the whole
// process. Writes apply at once; results come as com.google.android.gms.tasks Tasks and snapshot
// listeners are called on the main looper after each change. Starts empty.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.StandIn;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

public class FirebaseFirestore {
    private static final FirebaseFirestore INSTANCE = new FirebaseFirestore();

    /** Document path ("a/b/c/d") to its stored fields. */
    private final Map<String, Map<String, Object>> documents = new TreeMap<>();
    private final List<Watch> watches = new ArrayList<>();
    private FirebaseFirestoreSettings settings = new FirebaseFirestoreSettings.Builder().build();

    private FirebaseFirestore() {
    }

    public static FirebaseFirestore getInstance() {
        return INSTANCE;
    }

    /** For tests: forgets every document and listener. */
    public static void resetForTests() {
        synchronized (INSTANCE) {
            INSTANCE.documents.clear();
            for (Watch w : INSTANCE.watches) {
                w.removed = true;
            }
            INSTANCE.watches.clear();
        }
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(this, Paths.join("", collectionPath, true));
    }

    public WriteBatch batch() {
        return new WriteBatch(this);
    }

    public Task<Void> runBatch(WriteBatch.Function function) {
        WriteBatch batch = batch();
        function.apply(batch);
        return batch.commit();
    }

    public FirebaseFirestoreSettings getFirestoreSettings() {
        return settings;
    }

    /**
     * Stores the settings at any time, unlike Firestore, which throws IllegalStateException once
     * the instance has already been started by other calls.
     */
    public void setFirestoreSettings(FirebaseFirestoreSettings settings) {
        this.settings = settings;
    }

    // ---- the store, used by the references, queries and batches of this package ----

    synchronized Map<String, Object> read(String path) {
        @SuppressWarnings("unchecked")
        Map<String, Object> data = (Map<String, Object>) StandIn.copy(documents.get(path));
        return data;
    }

    synchronized List<String> documentPathsIn(String collectionPath) {
        List<String> out = new ArrayList<>();
        String prefix = collectionPath + "/";
        for (String path : documents.keySet()) {
            if (path.startsWith(prefix) && path.indexOf('/', prefix.length()) < 0) {
                out.add(path);
            }
        }
        return out;
    }

    /** Applies the writes (path to new fields, null deletes) together, then wakes the listeners. */
    void write(Map<String, Map<String, Object>> changes) {
        List<Watch> toWake;
        synchronized (this) {
            for (Map.Entry<String, Map<String, Object>> e : changes.entrySet()) {
                if (e.getValue() == null) {
                    documents.remove(e.getKey());
                } else {
                    documents.put(e.getKey(), e.getValue());
                }
            }
            toWake = new ArrayList<>(watches);
        }
        for (Watch w : toWake) {
            StandIn.post(w::refresh);
        }
    }

    Task<Void> writeOne(String path, Map<String, Object> data) {
        Map<String, Map<String, Object>> change = new TreeMap<>();
        change.put(path, data);
        write(change);
        // The Task is already successful on return, unlike Firestore, whose write Task completes
        // only when the backend acknowledges the write.
        return Tasks.forResult(null);
    }

    ListenerRegistration watch(DocumentReference document, Query query, EventListener<?> listener) {
        Watch w = new Watch(document, query, listener);
        synchronized (this) {
            watches.add(w);
        }
        StandIn.post(w::refresh);
        return () -> {
            synchronized (this) {
                w.removed = true;
                watches.remove(w);
            }
        };
    }

    /** One snapshot listener: sends a new snapshot whenever what it watches has changed. */
    private static final class Watch {
        final DocumentReference document;
        final Query query;
        final EventListener<?> listener;
        volatile boolean removed;
        boolean sent;
        Map<String, Object> lastData;
        Map<String, DocumentSnapshot> lastDocs = new TreeMap<>();

        Watch(DocumentReference document, Query query, EventListener<?> listener) {
            this.document = document;
            this.query = query;
            this.listener = listener;
        }

        @SuppressWarnings("unchecked")
        void refresh() {
            if (removed) {
                return;
            }
            if (document != null) {
                Map<String, Object> data = document.db.read(document.getPath());
                if (sent && Objects.equals(data, lastData)) {
                    return;
                }
                sent = true;
                lastData = data;
                ((EventListener<DocumentSnapshot>) listener).onEvent(new DocumentSnapshot(document, data), null);
                return;
            }
            List<DocumentSnapshot> docs = query.run();
            List<DocumentChange> changes = new ArrayList<>();
            Map<String, DocumentSnapshot> now = new TreeMap<>();
            for (DocumentSnapshot d : docs) {
                String path = d.getReference().getPath();
                now.put(path, d);
                DocumentSnapshot before = lastDocs.get(path);
                if (before == null) {
                    changes.add(new DocumentChange(DocumentChange.Type.ADDED, d));
                } else if (!Objects.equals(before.getData(), d.getData())) {
                    changes.add(new DocumentChange(DocumentChange.Type.MODIFIED, d));
                }
            }
            for (Map.Entry<String, DocumentSnapshot> e : lastDocs.entrySet()) {
                if (!now.containsKey(e.getKey())) {
                    changes.add(new DocumentChange(DocumentChange.Type.REMOVED, e.getValue()));
                }
            }
            if (sent && changes.isEmpty()) {
                return;
            }
            sent = true;
            lastDocs = now;
            ((EventListener<QuerySnapshot>) listener).onEvent(new QuerySnapshot(docs, changes), null);
        }
    }
}
