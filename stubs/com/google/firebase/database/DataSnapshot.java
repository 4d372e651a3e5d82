// Stand-in for the Firebase Realtime Database client: one node of the JSON tree.
package com.google.firebase.database;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DataSnapshot {
    private final String key;
    private final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public long getChildrenCount() {
        return value instanceof JSONObject ? ((JSONObject) value).length() : 0;
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof JSONObject) {
            JSONObject node = (JSONObject) value;
            for (Iterator<String> it = node.keys(); it.hasNext(); ) {
                String child = it.next();
                children.add(new DataSnapshot(child, node.opt(child)));
            }
        }
        return children;
    }

    /** Creates the class and sets each key of the record onto the field of that name. */
    public <T> T getValue(Class<T> valueType) {
        try {
            JSONObject record = (JSONObject) value;
            T object = valueType.getDeclaredConstructor().newInstance();
            for (Iterator<String> it = record.keys(); it.hasNext(); ) {
                String name = it.next();
                Field field;
                try {
                    field = valueType.getDeclaredField(name);
                } catch (NoSuchFieldException e) {
                    continue;
                }
                Object fieldValue = record.get(name);
                if (field.getType() == int.class) {
                    // Any number is narrowed with intValue, so a value outside the int range wraps
                    // without an error; the real Firebase client throws a DatabaseException for
                    // such a value instead.
                    fieldValue = ((Number) fieldValue).intValue();
                }
                field.setAccessible(true);
                field.set(object, fieldValue == JSONObject.NULL ? null : fieldValue);
            }
            return object;
        } catch (ReflectiveOperationException | JSONException | ClassCastException e) {
            throw new DatabaseException("Cannot map " + key + " onto " + valueType.getName() + ": " + e);
        }
    }
}
