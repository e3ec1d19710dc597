package com.google.firebase.storage;

import android.content.Context;
import android.net.Uri;

import com.google.firebase.FirebaseApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/** Replacement for Firebase Storage's reference: a path under the folder firebase_storage of the app's files. */
public class StorageReference {

    private final String path;

    StorageReference(String path) {
        this.path = path;
    }

    public StorageReference child(String name) {
        return new StorageReference(path.isEmpty() ? name : path + "/" + name);
    }

    /** Copies the file behind the Uri to this path; the task fails with whatever stops the copy. */
    public UploadTask putFile(Uri uri) {
        Context context = FirebaseApp.getInstance().getApplicationContext();
        File file = new File(new File(context.getFilesDir(), "firebase_storage"), path);
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            file.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
            }
            return new UploadTask(new UploadTask.TaskSnapshot(Uri.fromFile(file)), null);
        } catch (Exception e) {
            return new UploadTask(null, e);
        }
    }
}
