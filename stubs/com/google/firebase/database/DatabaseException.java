// Stand-in for the Firebase Realtime Database client: thrown when a value does not fit the requested type.
package com.google.firebase.database;

public class DatabaseException extends RuntimeException {
    public DatabaseException(String message) { super(message); }
}
