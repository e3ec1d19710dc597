package com.google.firebase.database;

/** Replacement for Firebase's read error: the tree here is in memory and never refuses a read. */
public class DatabaseError {
}
