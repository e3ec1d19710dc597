package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

/**
 * Replacement for Firebase Storage's upload: the copy is made when the task is made, so each
 * listener is called at once, the success one with the stored copy, the failure one with its error.
 */
public class UploadTask {

    private final TaskSnapshot snapshot;
    private final Exception error;

    UploadTask(TaskSnapshot snapshot, Exception error) {
        this.snapshot = snapshot;
        this.error = error;
    }

    public UploadTask addOnSuccessListener(OnSuccessListener<? super TaskSnapshot> listener) {
        if (error == null) {
            listener.onSuccess(snapshot);
        }
        return this;
    }

    public UploadTask addOnFailureListener(OnFailureListener listener) {
        if (error != null) {
            listener.onFailure(error);
        }
        return this;
    }

    public static class TaskSnapshot {

        private final Uri downloadUrl;

        TaskSnapshot(Uri downloadUrl) {
            this.downloadUrl = downloadUrl;
        }

        public Uri getDownloadUrl() {
            return downloadUrl;
        }
    }
}
