// Stand-in for the Firebase Realtime Database client: a reference is the query of all children.
package com.google.firebase.database;

public class DatabaseReference extends Query {
    DatabaseReference(String path) {
        super(path, null, null);
    }
}
