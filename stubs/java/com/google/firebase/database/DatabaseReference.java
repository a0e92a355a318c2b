// Stand-in for com.google.firebase.database.DatabaseReference (Firebase Realtime Database, not
// served here): a location in the in-memory tree, to read, write and listen to.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DatabaseReference extends Query {

    /** Told when a write has been stored; the error is null on success. */
    public interface CompletionListener {
        void onComplete(DatabaseError error, DatabaseReference ref);
    }

    DatabaseReference(MemoryRepo repo, String path) {
        super(repo, path);
    }

    public DatabaseReference child(String pathString) {
        if (pathString == null) {
            throw new NullPointerException("Can't pass null for argument 'pathString' in child()");
        }
        return new DatabaseReference(repo, MemoryRepo.join(path, pathString));
    }

    /** A child under a new key that sorts after the keys pushed before it. */
    public DatabaseReference push() {
        return new DatabaseReference(repo, MemoryRepo.join(path, repo.pushKey()));
    }

    /** The last key of the path; null at the root. */
    public String getKey() {
        return path.isEmpty() ? null : path.substring(path.lastIndexOf('/') + 1);
    }

    public Task<Void> setValue(Object value) {
        write(Collections.singletonMap(path, value));
        return Tasks.forResult(null);
    }

    public void setValue(Object value, final CompletionListener listener) {
        write(Collections.singletonMap(path, value));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(null, DatabaseReference.this);
            }
        });
    }

    /**
     * Writes every value at its path relative to this location in one step; a null value removes
     * that path. One path may not lie inside another in the same update.
     */
    public Task<Void> updateChildren(Map<String, Object> update) {
        Map<String, Object> byPath = new LinkedHashMap<>();
        List<String> paths = new ArrayList<>();
        for (Map.Entry<String, Object> e : update.entrySet()) {
            String absolute = MemoryRepo.join(path, e.getKey());
            for (String other : paths) {
                if (absolute.equals(other) || absolute.startsWith(other + "/") || other.startsWith(absolute + "/") || other.isEmpty() || absolute.isEmpty()) {
                    throw new DatabaseException("Path '" + e.getKey() + "' overlaps another path in the same update");
                }
            }
            paths.add(absolute);
            byPath.put(absolute, e.getValue());
        }
        write(byPath);
        return Tasks.forResult(null);
    }

    public Task<Void> removeValue() {
        return setValue(null);
    }

    private void write(Map<String, Object> valuesByPath) {
        long now = System.currentTimeMillis();
        Map<String, Object> nodes = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : valuesByPath.entrySet()) {
            nodes.put(e.getKey(), NodeValues.toNode(e.getValue(), now));
        }
        repo.write(nodes);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof DatabaseReference && ((DatabaseReference) other).repo == repo
                && ((DatabaseReference) other).path.equals(path);
    }

    @Override
    public int hashCode() {
        return path.hashCode();
    }

    /** The location as a URL of the in-memory database. */
    @Override
    public String toString() {
        return "memory://database/" + path;
    }
}
