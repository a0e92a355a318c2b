/*
 * Binds typed values to a compiled statement's positional parameters; SimpleSqliteQuery.bindAll
 * passes indexes starting at 1.
 */
package sqlite;

import java.io.Closeable;

public interface SqliteProgram extends Closeable {
    void bindString(int index, String value);

    void bindDouble(int index, double value);

    void bindLong(int index, long value);

    void bindBlob(int index, byte[] value);

    void bindNull(int index);
}
