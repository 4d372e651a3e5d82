// Stand-in for the Firebase Realtime Database client: a failed database operation.
package com.google.firebase.database;

public class DatabaseException extends RuntimeException {
    DatabaseException(String message) {
        super(message);
    }
}
