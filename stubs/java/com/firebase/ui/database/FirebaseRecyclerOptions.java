// Stand-in for com.firebase.ui.database.FirebaseRecyclerOptions (firebase-ui-database, whose POM
// cannot be resolved here): the query a FirebaseRecyclerAdapter lists and how rows are parsed.
package com.firebase.ui.database;

import com.google.firebase.database.Query;

public class FirebaseRecyclerOptions<T> {

    final Query query;
    final SnapshotParser<T> parser;

    private FirebaseRecyclerOptions(Query query, SnapshotParser<T> parser) {
        this.query = query;
        this.parser = parser;
    }

    public static class Builder<T> {
        private Query query;
        private SnapshotParser<T> parser;

        /**
         * Only the parser form of setQuery is here; FirebaseUI's builder also takes a model class
         * or a lifecycle owner, which this stub lacks.
         */
        public Builder<T> setQuery(Query query, SnapshotParser<T> parser) {
            this.query = query;
            this.parser = parser;
            return this;
        }

        public FirebaseRecyclerOptions<T> build() {
            if (query == null || parser == null) {
                throw new IllegalStateException("Snapshot array must be set. Call setQuery or setSnapshotArray.");
            }
            return new FirebaseRecyclerOptions<>(query, parser);
        }
    }
}
