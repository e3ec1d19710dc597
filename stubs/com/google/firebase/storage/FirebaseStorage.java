package com.google.firebase.storage;

/** Replacement for Firebase Storage: files are kept in a folder of this app's files, see StorageReference. */
public class FirebaseStorage {

    private static final FirebaseStorage instance = new FirebaseStorage();

    public static FirebaseStorage getInstance() {
        return instance;
    }

    public StorageReference getReference() {
        return new StorageReference("");
    }
}
