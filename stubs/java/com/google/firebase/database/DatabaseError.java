// Stand-in for com.google.firebase.database.DatabaseError (Firebase Realtime Database, not served
// here). The in-memory database never cancels a listener, so an error only comes from a cause.
package com.google.firebase.database;

public class DatabaseError {

    private final String message;

    private DatabaseError(String message) {
        this.message = message;
    }

    public static DatabaseError fromException(Throwable e) {
        return new DatabaseError("An unknown error occurred: " + e.getMessage());
    }

    public String getMessage() {
        return message;
    }

    public DatabaseException toException() {
        return new DatabaseException("Firebase Database error: " + message);
    }

    @Override
    public String toString() {
        return "DatabaseError: " + message;
    }
}
