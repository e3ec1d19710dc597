package com.google.android.gms.tasks;

/** Replacement for Play services' task listener: told why a task failed. */
public interface OnFailureListener {

    void onFailure(Exception e);
}
