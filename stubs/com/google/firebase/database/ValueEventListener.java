package com.google.firebase.database;

/** Replacement for Firebase's listener: told the value at a path now and after each change. */
public interface ValueEventListener {

    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
