// Stand-in for the Realtime Database ValueEventListener: told about the value at a path of the in-memory database.
package com.google.firebase.database;

public interface ValueEventListener {
    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
