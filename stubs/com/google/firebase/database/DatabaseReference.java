// Stand-in for the Firebase Realtime Database client: a reference is the query of all children.
package com.google.firebase.database;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Map;

public class DatabaseReference extends Query {
    DatabaseReference(String path) {
        super(path, null, null);
    }

    /**
     * Writes the value (a Map is written as a record) at this path of the database file, and calls
     * back each listener of a path above or below it.
     */
    public void setValue(Object value) {
        // Writes at once and returns nothing; the real setValue returns a Task that completes
        // later.
        try {
            JSONObject root = read(), node = root;
            String[] parts = path.split("/");
            for (int i = 0; i < parts.length - 1; i++) {
                if (node.optJSONObject(parts[i]) == null) {
                    node.put(parts[i], new JSONObject());
                }
                node = node.getJSONObject(parts[i]);
            }
            node.put(parts[parts.length - 1], value instanceof Map ? new JSONObject((Map<?, ?>) value) : value);
            Files.write(file(), root.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            throw new DatabaseException("Cannot write the database file: " + e);
        }
        for (Map.Entry<ValueEventListener, Query> entry : new ArrayList<>(listeners.entrySet())) {
            String other = entry.getValue().path;
            if ((path + "/").startsWith(other + "/") || (other + "/").startsWith(path + "/")) {
                entry.getValue().deliver(entry.getKey());
            }
        }
    }
}
