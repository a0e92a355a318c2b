// Stand-in for com.firebase.ui.database.ObservableSnapshotArray (firebase-ui-database, whose POM
// cannot be resolved here): the rows of a query, kept in query order by a child listener, each
// parsed once.
package com.firebase.ui.database;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.Query;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class ObservableSnapshotArray<T> extends AbstractList<T> {

    /** What the array tells its adapter after each change. */
    interface Observer {
        void onInserted(int index);

        void onChanged(int index);

        void onRemoved(int index);

        void onMoved(int from, int to);
    }

    private final Query query;
    private final SnapshotParser<T> parser;
    private final List<DataSnapshot> snapshots = new ArrayList<>();
    private final List<T> models = new ArrayList<>();
    private Observer observer;
    private boolean listening;

    private final ChildEventListener listener = new ChildEventListener() {
        @Override
        public void onChildAdded(DataSnapshot snapshot, String previousChildName) {
            int index = indexAfter(previousChildName);
            snapshots.add(index, snapshot);
            models.add(index, parser.parseSnapshot(snapshot));
            observer.onInserted(index);
        }

        @Override
        public void onChildChanged(DataSnapshot snapshot, String previousChildName) {
            int index = indexOf(snapshot.getKey());
            if (index < 0) {
                return;
            }
            snapshots.set(index, snapshot);
            models.set(index, parser.parseSnapshot(snapshot));
            observer.onChanged(index);
        }

        @Override
        public void onChildRemoved(DataSnapshot snapshot) {
            int index = indexOf(snapshot.getKey());
            if (index < 0) {
                return;
            }
            snapshots.remove(index);
            models.remove(index);
            observer.onRemoved(index);
        }

        @Override
        public void onChildMoved(DataSnapshot snapshot, String previousChildName) {
            int from = indexOf(snapshot.getKey());
            if (from < 0) {
                return;
            }
            DataSnapshot moved = snapshots.remove(from);
            T model = models.remove(from);
            int to = indexAfter(previousChildName);
            snapshots.add(to, moved);
            models.add(to, model);
            observer.onMoved(from, to);
        }

        // On cancellation this stub only stops listening and drops the rows; FirebaseUI hands the
        // error on to its listeners' onError.
        @Override
        public void onCancelled(DatabaseError error) {
            stopListening();
        }
    };

    ObservableSnapshotArray(Query query, SnapshotParser<T> parser) {
        this.query = query;
        this.parser = parser;
    }

    /**
     * One observer only: a second start while listening is ignored and keeps the first observer,
     * whereas FirebaseUI's array takes any number of change listeners.
     */
    void startListening(Observer observer) {
        if (listening) {
            return;
        }
        this.observer = observer;
        listening = true;
        query.addChildEventListener(listener);
    }

    /** Stops and forgets the rows, as the next start lists them again. */
    void stopListening() {
        if (!listening) {
            return;
        }
        listening = false;
        query.removeEventListener(listener);
        snapshots.clear();
        models.clear();
    }

    private int indexOf(String key) {
        for (int i = 0; i < snapshots.size(); i++) {
            if (snapshots.get(i).getKey().equals(key)) {
                return i;
            }
        }
        return -1;
    }

    private int indexAfter(String previousKey) {
        return previousKey == null ? 0 : indexOf(previousKey) + 1;
    }

    @Override
    public T get(int index) {
        return models.get(index);
    }

    @Override
    public int size() {
        return models.size();
    }
}
