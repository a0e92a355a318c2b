// Stand-in for com.google.firebase.storage.UploadTask (Firebase Storage, not served here): copies
// a local file into the run's bucket folder on the main thread, reporting progress per chunk.
package com.google.firebase.storage;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class UploadTask extends StorageTask<UploadTask.TaskSnapshot> {

    private static final int CHUNK = 256 * 1024;

    /** The state of an upload when a listener is told. */
    public class TaskSnapshot {
        private final long bytesTransferred;
        private final long totalByteCount;
        private final StorageMetadata metadata;

        TaskSnapshot(long bytesTransferred, long totalByteCount, StorageMetadata metadata) {
            this.bytesTransferred = bytesTransferred;
            this.totalByteCount = totalByteCount;
            this.metadata = metadata;
        }

        public long getBytesTransferred() {
            return bytesTransferred;
        }

        public long getTotalByteCount() {
            return totalByteCount;
        }

        /** Known once the upload has finished; null while it runs. */
        public StorageMetadata getMetadata() {
            return metadata;
        }
    }

    private final StorageReference reference;
    private final Uri source;

    private UploadTask(StorageReference reference, Uri source) {
        this.reference = reference;
        this.source = source;
    }

    static UploadTask start(StorageReference reference, Uri source) {
        final UploadTask task = new UploadTask(reference, source);
        // Started from the main queue, so listeners added right after putFile hear everything.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                task.run();
            }
        });
        return task;
    }

    private void run() {
        File target = reference.file();
        File parent = target.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            completion.setException(new StorageException("Cannot create " + parent));
            return;
        }
        long done = 0;
        InputStream in = null;
        try (OutputStream out = new FileOutputStream(target)) {
            in = open(source);
            long total = length(source);
            byte[] buffer = new byte[CHUNK];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
                done += n;
                notifyProgress(new TaskSnapshot(done, Math.max(total, done), null));
            }
        } catch (IOException | RuntimeException e) {
            target.delete();
            completion.setException(new StorageException("The upload of " + source + " failed: " + e.getMessage(), e));
            return;
        } finally {
            closeRead(in);
        }
        // told once the copy is stored, so no listener of the upload runs while its files are open
        completion.setResult(new TaskSnapshot(done, done, new StorageMetadata(done, System.currentTimeMillis())));
    }

    /** Every byte has been read: a source that fails to close (a shared content descriptor) loses nothing. */
    private static void closeRead(InputStream in) {
        try {
            if (in != null) in.close();
        } catch (IOException | RuntimeException ignored) {
        }
    }

    private static InputStream open(Uri uri) throws IOException {
        String scheme = uri.getScheme();
        if (scheme == null || "file".equals(scheme)) {
            return new FileInputStream(uri.getPath());
        }
        InputStream in = applicationContext().getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("No content at " + uri);
        }
        return in;
    }

    private static long length(Uri uri) {
        String scheme = uri.getScheme();
        if (scheme == null || "file".equals(scheme)) {
            return new File(uri.getPath()).length();
        }
        return -1;
    }

    /** The running application, for reading content: URIs. */
    private static Context applicationContext() throws IOException {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IOException("No application to read content URIs with", e);
        }
    }
}
