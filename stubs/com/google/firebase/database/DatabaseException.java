// Stand-in for the Firebase Realtime Database client (in-memory JSON tree), used when the app runs under Robolectric.
package com.google.firebase.database;

public class DatabaseException extends RuntimeException {
    public DatabaseException(String message) {
        super(message);
    }

    public DatabaseException(String message, Throwable cause) {
        super(message, cause);
    }
}
