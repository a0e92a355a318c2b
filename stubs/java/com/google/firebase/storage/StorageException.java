// Stand-in for com.google.firebase.storage.StorageException (Firebase Storage, not served here):
// why an upload or a download URL failed.
package com.google.firebase.storage;

public class StorageException extends Exception {

    StorageException(String message) {
        super(message);
    }

    StorageException(String message, Throwable cause) {
        super(message, cause);
    }
}
