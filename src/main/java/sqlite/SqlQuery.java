/*
 * Pairs a SQL string with a step that binds its arguments onto a compiled program.
 */
package sqlite;

public interface SqlQuery {
    String getSql();

    void bindTo(SqliteProgram statement);
}
