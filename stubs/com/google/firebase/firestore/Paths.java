// Part of the Firestore stand-in (not a Firestore API): builds and checks document and collection paths.
package com.google.firebase.firestore;

final class Paths {
    private Paths() {
    }

    /** base + "/" + relative, checked to name a collection (odd segment count) or a document (even). */
    static String join(String base, String relative, boolean collection) {
        if (relative == null) {
            throw new NullPointerException("Provided path must not be null.");
        }
        String path = base.isEmpty() ? relative : base + "/" + relative;
        String[] segments = path.split("/", -1);
        for (String s : segments) {
            if (s.isEmpty()) {
                throw new IllegalArgumentException("Invalid path (" + path + "): it has an empty segment.");
            }
        }
        if ((segments.length % 2 == 1) != collection) {
            throw new IllegalArgumentException("Invalid " + (collection ? "collection" : "document")
                    + " reference: " + path + " has " + segments.length + " segments.");
        }
        return path;
    }
}
