// Stand-in for com.firebase.ui.database.SnapshotParser (firebase-ui-database). The served
// artifact's POM imports a BOM that is not served, so it cannot be resolved here.
package com.firebase.ui.database;

import com.google.firebase.database.DataSnapshot;

public interface SnapshotParser<T> {
    T parseSnapshot(DataSnapshot snapshot);
}
