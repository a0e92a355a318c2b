// Stand-in for com.google.firebase.database.FirebaseDatabase (Firebase Realtime Database,
// com.google.firebase:firebase-database), which no registry serves here. The data lives in memory
// for the run; see MemoryRepo.
package com.google.firebase.database;

/**
 * Entry point of the in-memory database. One default instance per process, so every screen (and
 * every user signed in during a run) reads and writes the same tree.
 */
public class FirebaseDatabase {

    private static FirebaseDatabase defaultInstance;

    final MemoryRepo repo;

    private FirebaseDatabase(MemoryRepo repo) {
        this.repo = repo;
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (defaultInstance == null) {
            defaultInstance = new FirebaseDatabase(new MemoryRepo());
        }
        return defaultInstance;
    }

    /** The root of the tree. */
    public DatabaseReference getReference() {
        return new DatabaseReference(repo, "");
    }

    /** The location at {@code path}, relative to the root; "/" separates keys. */
    public DatabaseReference getReference(String path) {
        return new DatabaseReference(repo, MemoryRepo.normalise(path));
    }
}
