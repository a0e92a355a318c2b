/*
 * A bindable compiled statement that can run as an insert or as an update or delete.
 */
package sqlite;

public interface SqliteStatement extends SqliteProgram {
    long executeInsert();

    int executeUpdateDelete();
}
