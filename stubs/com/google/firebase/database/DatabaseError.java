// Stand-in for the Realtime Database DatabaseError (the in-memory database itself never cancels a listener).
package com.google.firebase.database;

public class DatabaseError {
    private final String message;

    public DatabaseError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
