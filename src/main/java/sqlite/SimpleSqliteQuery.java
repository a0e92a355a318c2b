/*
 * Holds a SQL string with optional positional arguments and, when bindTo is called, binds each
 * argument onto an SqliteProgram according to its Java type.
 */
package sqlite;

public final class SimpleSqliteQuery implements SqlQuery {
    private final String sql;
    private final Object[] bindArgs;

    public SimpleSqliteQuery(String sql, Object[] bindArgs) {
        this.sql = sql;
        this.bindArgs = bindArgs;
    }

    public SimpleSqliteQuery(String sql) {
        // With no arguments the array is null, and bindAll treats that as nothing to bind.
        this(sql, null);
    }

    /**
     * Maps each argument to one bind call: Float and Double go to bindDouble, every integer type
     * and Boolean go to bindLong (true becomes 1, false 0), byte[] goes to bindBlob and String to
     * bindString. Any other type, such as Character, throws IllegalArgumentException.
     */
    private static void bindArgument(SqliteProgram program, int index, Object arg) {
        if (arg == null)
            program.bindNull(index);
        else if (arg instanceof byte[])
            program.bindBlob(index, (byte[]) arg);
        else if (arg instanceof Float)
            program.bindDouble(index, (float) arg);
        else if (arg instanceof Double)
            program.bindDouble(index, (double) arg);
        else if (arg instanceof Long)
            program.bindLong(index, (long) arg);
        else if (arg instanceof Integer)
            program.bindLong(index, (int) arg);
        else if (arg instanceof Short)
            program.bindLong(index, (short) arg);
        else if (arg instanceof Byte)
            program.bindLong(index, (byte) arg);
        else if (arg instanceof String)
            program.bindString(index, (String) arg);
        else if (arg instanceof Boolean)
            program.bindLong(index, Boolean.TRUE.equals(arg) ? 1 : 0);
        else
            throw new IllegalArgumentException("Cannot bind " + arg + " at index " + index
                    + " Supported types: null, byte[], float, double, long, int, short, byte,"
                    + " string");
    }

    public static void bindAll(SqliteProgram program, Object[] bindArgs) {
        if (bindArgs == null)
            return;
        // Bind indices are 1-based.
        for (int i = 0, size = bindArgs.length; i < size; i++) {
            Object arg = bindArgs[i];
            // For args {"a", 7} this calls bindString(1, "a") and then bindLong(2, 7).
            bindArgument(program, i + 1, arg);
        }
    }

    @Override
    public String getSql() {
        return sql;
    }

    @Override
    public void bindTo(SqliteProgram statement) {
        bindAll(statement, bindArgs);
    }
}
