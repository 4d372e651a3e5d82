// Stand-in for the Firebase Realtime Database client: reads the node at the path from the JSON
// file that the system property "firebase.database.file" names, orders and filters its children,
// and calls back on the main looper, again after each write, until the listener is removed.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Query {
    /** The registered listeners, each with the query that it listens to. */
    static final Map<ValueEventListener, Query> listeners = new LinkedHashMap<>();
    final String path;
    private final String orderBy;
    private final Double equalTo;

    Query(String path, String orderBy, Double equalTo) {
        this.path = path;
        this.orderBy = orderBy;
        this.equalTo = equalTo;
    }

    public Query orderByChild(String child) {
        return new Query(path, child, equalTo);
    }

    public Query equalTo(double value) {
        return new Query(path, orderBy, value);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        // The same listener on a second query replaces the first here; the real client keeps both.
        listeners.put(listener, this);
        deliver(listener);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        listeners.remove(listener);
    }

    static Path file() {
        return Paths.get(System.getProperty("firebase.database.file"));
    }

    static JSONObject read() throws IOException, JSONException {
        return new JSONObject(new String(Files.readAllBytes(file()), StandardCharsets.UTF_8));
    }

    /** Posts the node as it is then to the listener, unless it is removed before that. */
    void deliver(final ValueEventListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!listeners.containsKey(listener)) {
                    return;
                }
                JSONObject node;
                try {
                    node = read();
                    for (String part : path.split("/")) {
                        node = node == null ? null : node.optJSONObject(part);
                    }
                } catch (IOException | JSONException | RuntimeException e) {
                    listener.onCancelled(new DatabaseError("Cannot read the database file: " + e));
                    return;
                }
                listener.onDataChange(new DataSnapshot(path, select(node == null ? new JSONObject() : node)));
            }
        });
    }

    /** The node's children ordered by the orderBy child, keeping those equal to equalTo. */
    private JSONObject select(final JSONObject node) {
        List<String> keys = new ArrayList<>();
        for (Iterator<String> it = node.keys(); it.hasNext(); ) {
            String key = it.next();
            Object value = childValue(node, key);
            if (equalTo == null || (value instanceof Number && ((Number) value).doubleValue() == equalTo)) {
                keys.add(key);
            }
        }
        Collections.sort(keys, new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                int byValue = compareValues(childValue(node, a), childValue(node, b));
                return byValue != 0 ? byValue : a.compareTo(b);
            }
        });
        JSONObject ordered = new JSONObject();
        try {
            for (String key : keys) {
                ordered.put(key, node.get(key));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return ordered;
    }

    private Object childValue(JSONObject node, String key) {
        JSONObject record = node.optJSONObject(key);
        return orderBy == null || record == null ? null : record.opt(orderBy);
    }

    /** Missing values first, then numbers ascending, then strings. */
    private static int compareValues(Object a, Object b) {
        // Booleans and objects rank with missing values here; the real client orders missing,
        // false, true, numbers, strings, then objects.
        int rankA = rank(a), rankB = rank(b);
        if (rankA != rankB) {
            return rankA - rankB;
        }
        if (rankA == 1) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        return rankA == 2 ? a.toString().compareTo(b.toString()) : 0;
    }

    private static int rank(Object value) {
        if (value instanceof Number) {
            return 1;
        }
        return value instanceof String ? 2 : 0;
    }
}
