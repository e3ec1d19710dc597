package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;

/** Replacement for Firebase's reference: a path in the process's tree, see FirebaseDatabase. */
public class DatabaseReference {

    private final FirebaseDatabase database;
    final List<String> path;

    DatabaseReference(FirebaseDatabase database, List<String> path) {
        this.database = database;
        this.path = path;
    }

    public DatabaseReference child(String name) {
        List<String> childPath = new ArrayList<>(path);
        childPath.add(name);
        return new DatabaseReference(database, childPath);
    }

    /** A new child whose key sorts after every key pushed before it. */
    public DatabaseReference push() {
        return child(database.pushId());
    }

    public String getKey() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    /** Null deletes the value. */
    public void setValue(Object value) {
        database.write(path, value);
    }

    public void removeValue() {
        database.write(path, null);
    }

    /**
     * Calls the listener with the value now, then after every change at, under or above this path,
     * until it is removed. Returns the listener.
     */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.listen(this, listener);
        return listener;
    }

    /** Calls the listener once, with the value now. */
    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        listener.onDataChange(snapshot());
    }

    public void removeEventListener(ValueEventListener listener) {
        database.listeners.remove(listener);
    }

    DataSnapshot snapshot() {
        DataSnapshot snapshot = new DataSnapshot(null, database.root);
        for (String key : path) {
            snapshot = snapshot.child(key);
        }
        return snapshot;
    }
}
