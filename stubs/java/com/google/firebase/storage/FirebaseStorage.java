// Stand-in for com.google.firebase.storage.FirebaseStorage (Firebase Storage,
// com.google.firebase:firebase-storage), which no registry serves here. Uploaded files are kept
// for the run under a folder of the temporary directory, and their download URLs are file: URIs
// of those copies, so the program can load what it uploaded.
package com.google.firebase.storage;

import java.io.File;

public class FirebaseStorage {

    private static FirebaseStorage defaultInstance;

    final File bucketDir;

    private FirebaseStorage(File bucketDir) {
        this.bucketDir = bucketDir;
    }

    public static synchronized FirebaseStorage getInstance() {
        if (defaultInstance == null) {
            File dir = new File(System.getProperty("java.io.tmpdir"), "storage-standin-" + ProcessHandleId.get());
            defaultInstance = new FirebaseStorage(dir);
        }
        return defaultInstance;
    }

    /** The root of the bucket. */
    public StorageReference getReference() {
        return new StorageReference(this, "");
    }

    /** Names this run's bucket folder, so runs side by side do not share uploads. */
    private static final class ProcessHandleId {
        static String get() {
            String name = java.lang.management.ManagementFactory.getRuntimeMXBean().getName();
            int at = name.indexOf('@');
            return at > 0 ? name.substring(0, at) : name.replaceAll("[^A-Za-z0-9]", "");
        }
    }
}
