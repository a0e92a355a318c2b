// Stand-in for com.google.firebase.database.DatabaseException (Firebase Realtime Database, not
// served here): thrown for invalid keys and for values that cannot be stored or converted.
package com.google.firebase.database;

public class DatabaseException extends RuntimeException {

    public DatabaseException(String message) {
        super(message);
    }

    public DatabaseException(String message, Throwable cause) {
        super(message, cause);
    }
}
