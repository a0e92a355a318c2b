package app.database;

import androidx.room.RoomDatabase;

import androidx.sqlite.db.SupportSQLiteStatement;

 public abstract class EntityInsertionAdapter<T> extends
        SharedSQLiteStatement {
    /**
     * Creates an InsertionAdapter that can insert the entity type T into the given database.
     *
     * @param database The database to insert into.
     */
    public EntityInsertionAdapter(RoomDatabase database) {
        super(database);
    }

    /**
     * Binds the entity into the SQLiteStatement.
     *
     * @param statement The SQLite statement that prepared to execute insertion.
     * @param entity    The entity to bind.
     */
    protected abstract void bind(SupportSQLiteStatement statement, T entity);


    public final void insertAll(Iterable<? extends T> entities) {
        final SupportSQLiteStatement stmt = acquire();
        try {
            // One statement is reused for every entity, and each bind overwrites the previous
            // entity's values before executeInsert runs.
            for (T entity : entities) {
                bind(stmt, entity);
                stmt.executeInsert();
            }
        } finally {
            // Released in finally so the shared statement is handed back even when a bind or an
            // insert throws partway through the list.
            release(stmt);
        }
    }


    public final void insert(T entity) {
        final SupportSQLiteStatement stmt = acquire();
        try {
            bind(stmt, entity);
            stmt.executeInsert();
        } finally {
            release(stmt);
        }
    }


    public final long insertAndReturnId(T entity) {
        final SupportSQLiteStatement stmt = acquire();
        try {
            bind(stmt, entity);
            // The value from executeInsert is passed straight back to the caller.
            return stmt.executeInsert();
        } finally {
            release(stmt);
        }
    }
}
