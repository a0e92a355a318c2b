/*
 * Adds only a type parameter to SharedSQLiteStatement; its constructor passes the database up.
 */
package app.database;

import androidx.room.RoomDatabase;

public abstract class EntityDeletionOrUpdateAdapter<T> extends SharedSQLiteStatement {

    public EntityDeletionOrUpdateAdapter(
            RoomDatabase database) {
        super(database);
    }
}
