// Stand-in for com.google.firebase.storage.StorageReference (Firebase Storage, not served here):
// a path in the run's bucket folder (see FirebaseStorage).
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;

public class StorageReference {

    final FirebaseStorage storage;
    final String path;

    StorageReference(FirebaseStorage storage, String path) {
        this.storage = storage;
        this.path = path;
    }

    public StorageReference child(String pathString) {
        StringBuilder joined = new StringBuilder(path);
        for (String part : pathString.split("/")) {
            if (part.isEmpty() || part.equals(".") || part.equals("..")) {
                continue;
            }
            if (joined.length() > 0) {
                joined.append('/');
            }
            joined.append(part);
        }
        return new StorageReference(storage, joined.toString());
    }

    /** Copies the file's bytes to this path; the task ends when they are stored. */
    public UploadTask putFile(Uri uri) {
        return UploadTask.start(this, uri);
    }

    /** A file: URI of the stored copy; fails when nothing was uploaded to this path. */
    public Task<Uri> getDownloadUrl() {
        File file = file();
        if (!file.isFile()) {
            return Tasks.forException(new StorageException("Object does not exist at location: " + path));
        }
        return Tasks.forResult(Uri.fromFile(file));
    }

    File file() {
        return new File(storage.bucketDir, path);
    }

    @Override
    public String toString() {
        return "gs://standin-bucket/" + path;
    }
}
