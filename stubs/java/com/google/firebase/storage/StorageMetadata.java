// Stand-in for com.google.firebase.storage.StorageMetadata (Firebase Storage, not served here):
// what is known about a stored file.
package com.google.firebase.storage;

public class StorageMetadata {

    private final long sizeBytes;
    private final long creationTimeMillis;

    StorageMetadata(long sizeBytes, long creationTimeMillis) {
        this.sizeBytes = sizeBytes;
        this.creationTimeMillis = creationTimeMillis;
    }

    public long getSizeBytes() {
        return sizeBytes;
    }

    public long getCreationTimeMillis() {
        return creationTimeMillis;
    }
}
