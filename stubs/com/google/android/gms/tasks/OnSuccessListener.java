package com.google.android.gms.tasks;

/** Replacement for Play services' task listener: told the result of a task that succeeded. */
public interface OnSuccessListener<TResult> {

    void onSuccess(TResult result);
}
