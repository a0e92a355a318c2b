/*
 * Abstracts an open SQLite database: it runs plain or argument-bound statements, queries through
 * SqlQuery objects with optional cancellation, compiles reusable statements, and controls
 * transactions with begin, mark successful and end.
 */
package sqlite;

import android.database.Cursor;
import android.database.SQLException;
import android.os.CancellationSignal;
import android.util.Pair;

import java.io.Closeable;
import java.util.List;

public interface SqliteDatabase extends Closeable {
    boolean isReadOnly();

    List<Pair<String, String>> getAttachedDbs();

    void execSql(String sql) throws SQLException;

    boolean isWriteAheadLoggingEnabled();

    SqliteStatement compileStatement(String sql);

    /**
     * The SqlQuery supplies both the SQL text and the binding of its arguments.
     */
    Cursor query(SqlQuery query);

    void execSqlWithArgs(String sql, Object[] bindArgs) throws SQLException;

    void beginTransaction();

    void setTransactionSuccessful();

    String getPath();

    Cursor rawQuery(String sql);

    boolean isOpen();

    void endTransaction();

    boolean inTransaction();

    Cursor queryWithSignal(SqlQuery query, CancellationSignal cancellationSignal);
}
