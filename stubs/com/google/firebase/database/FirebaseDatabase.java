package com.google.firebase.database;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Replacement for Firebase Realtime Database: one tree for the process, kept in memory. A value is
 * a String, Long, Double, Boolean or a sorted map of children; maps are never changed once stored,
 * so a snapshot keeps the value it was taken with. The app reads and writes it on the main thread,
 * and listeners are called there, at once.
 */
public class FirebaseDatabase {

    private static final FirebaseDatabase instance = new FirebaseDatabase();

    Object root;
    final Map<ValueEventListener, DatabaseReference> listeners = new LinkedHashMap<>();
    private long lastPushId;

    public static FirebaseDatabase getInstance() {
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, new ArrayList<String>());
    }

    /** Stores the value, then tells each listener at, under or above the path. */
    void write(List<String> path, Object value) {
        root = replace(root, path, 0, toData(value));
        for (Map.Entry<ValueEventListener, DatabaseReference> listener : new ArrayList<>(listeners.entrySet())) {
            List<String> watched = listener.getValue().path;
            int common = Math.min(watched.size(), path.size());
            if (watched.subList(0, common).equals(path.subList(0, common))) {
                listener.getKey().onDataChange(listener.getValue().snapshot());
            }
        }
    }

    void listen(DatabaseReference ref, ValueEventListener listener) {
        listeners.put(listener, ref);
        listener.onDataChange(ref.snapshot());
    }

    /** Push keys are "-" and 19 digits that only grow, so they sort in the order they were made. */
    String pushId() {
        lastPushId = Math.max(lastPushId + 1, System.currentTimeMillis() * 1000);
        return String.format("-%019d", lastPushId);
    }

    /** Copies the maps along the path, sets the value at its end and drops maps left empty. */
    @SuppressWarnings("unchecked")
    private static Object replace(Object node, List<String> path, int depth, Object value) {
        if (depth == path.size()) {
            return value;
        }
        TreeMap<String, Object> children = node instanceof Map ? new TreeMap<>((Map<String, Object>) node) : new TreeMap<>();
        String key = path.get(depth);
        Object child = replace(children.get(key), path, depth + 1, value);
        if (child == null) {
            children.remove(key);
        } else {
            children.put(key, child);
        }
        return children.isEmpty() ? null : children;
    }

    /** Integers become Longs, maps and the public fields of other objects become children. */
    private static Object toData(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean
                || value instanceof Long || value instanceof Double) {
            return value;
        }
        if (value instanceof Integer) {
            return ((Integer) value).longValue();
        }
        TreeMap<String, Object> children = new TreeMap<>();
        try {
            if (value instanceof Map) {
                for (Map.Entry<?, ?> child : ((Map<?, ?>) value).entrySet()) {
                    putData(children, String.valueOf(child.getKey()), child.getValue());
                }
            } else {
                for (Field field : value.getClass().getFields()) {
                    if (!Modifier.isStatic(field.getModifiers())) {
                        field.setAccessible(true);
                        putData(children, field.getName(), field.get(value));
                    }
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalArgumentException(e);
        }
        return children.isEmpty() ? null : children;
    }

    private static void putData(Map<String, Object> children, String key, Object value) {
        Object data = toData(value);
        if (data != null) {
            children.put(key, data);
        }
    }
}
