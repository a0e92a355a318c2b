package app.database;

import androidx.room.RoomDatabase;

import java.util.concurrent.atomic.AtomicBoolean;

import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * Caches one compiled statement per instance. A concurrent caller gets a freshly compiled one-off
 * statement instead of waiting.
 */
public abstract class SharedSQLiteStatement {

    private final AtomicBoolean inUse = new AtomicBoolean(false);
    private final RoomDatabase database;
    private volatile SupportSQLiteStatement stmt;

    /**
     * Creates a SharedSQLiteStatement that can be prepared in the given database.
     *
     * @param database The database in which the statement will be prepared.
     */
    public SharedSQLiteStatement(RoomDatabase database) {
        this.database = database;
    }

    /**
     * Returns the SQL of the statement to prepare.
     *
     * @return The SQL statement that should be prepared
     */
    protected abstract String createQuery();

    private SupportSQLiteStatement createNewStatement() {
        String query = createQuery();
        return database.compileStatement(query);
    }

    private SupportSQLiteStatement getStmt(boolean canUseCached) {
        final SupportSQLiteStatement statement;
        if (canUseCached) {
            if (stmt == null) {
                stmt = createNewStatement();
            }
            statement = stmt;
        } else {
            // it is in use, create a one off statement
            statement = createNewStatement();
        }
        return statement;
    }


    public SupportSQLiteStatement acquire() {
        assertNotMainThread();
        // compareAndSet succeeds only for the caller that flips inUse from false to true, and that
        // caller gets the cached statement.
        return getStmt(inUse.compareAndSet(false, true));
    }


    protected void assertNotMainThread() {
            database.assertNotMainThread();
    }


    public void release(SupportSQLiteStatement statement) {
        // Only handing back the cached statement clears inUse. A one-off statement is just dropped
        // here.
        if (statement == stmt) {
            inUse.set(false);
        }
    }
}
