/*
 * Reusable query that holds SQL text and typed bind arguments at positions starting from 1.
 * acquire takes the smallest pooled instance whose capacity fits the argument count, or makes a
 * new one. Callers then bind values, bindTo replays them onto a program, and release returns the
 * instance to the pool, which is trimmed as it grows. All access to the shared pool is
 * synchronized on queryPool.
 */
package app.database;

import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import androidx.sqlite.db.SupportSQLiteProgram;
import androidx.sqlite.db.SupportSQLiteQuery;

public class RoomSQLiteQuery implements SupportSQLiteQuery, SupportSQLiteProgram {

    /**
     * Keyed by capacity, and the TreeMap allows a ceiling lookup. Each capacity holds one entry,
     * so releasing a second query of the same capacity replaces the first.
     */
    static final TreeMap<Integer, RoomSQLiteQuery> queryPool = new TreeMap<Integer, RoomSQLiteQuery>();

    /**
     * NULL is 1, not 0. A fresh bindingTypes array is all zeros, which matches no case in bindTo,
     * so unbound positions bind nothing until a bind call or clearBindings sets them.
     */
    public static final int BINDING_TYPE_NULL = 1;
    public static final int BINDING_TYPE_LONG = 2;
    public static final int BINDING_TYPE_DOUBLE = 3;
    public static final int BINDING_TYPE_STRING = 4;
    public static final int BINDING_TYPE_BLOB = 5;

    private volatile String sql;

    final long[] longBindings;
    final double[] doubleBindings;
    final String[] stringBindings;
    final byte[][] blobBindings;
    private final int[] bindingTypes;

    final int capacity;
    int argCount;

    /**
     * Arrays get capacity + 1 slots because positions start at 1 and slot 0 goes unused; capacity
     * 3, for example, gives arrays of length 4 for positions 1 to 3.
     */
    private RoomSQLiteQuery(int capacity) {
        this.capacity = capacity;
        int len = capacity + 1;
        bindingTypes = new int[len];
        longBindings = new long[len];
        doubleBindings = new double[len];
        stringBindings = new String[len];
        blobBindings = new byte[len][];
    }

    /**
     * Acquires the statement from the pool that can fit same number of bind arguments or the
     * next closes one.
     */
    public static RoomSQLiteQuery acquire(String query, int argumentCount) {
        synchronized (queryPool) {
            // With pooled capacities {2, 5, 9}, a request for 4 takes the query of capacity 5, and
            // its argCount becomes 4. A request for 10 finds nothing and creates a new query of
            // capacity 10.
            final Map.Entry<Integer, RoomSQLiteQuery> entry = queryPool.ceilingEntry(argumentCount);
            if (entry != null) {
                queryPool.remove(entry.getKey());
                RoomSQLiteQuery sqliteQuery = entry.getValue();
                // init sets only the SQL and argCount. Values bound during an earlier use stay in
                // the arrays until they are overwritten or clearBindings runs.
                sqliteQuery.init(query, argumentCount);
                return sqliteQuery;
            }
        }
        RoomSQLiteQuery sqLiteQuery = new RoomSQLiteQuery(argumentCount);
        sqLiteQuery.init(query, argumentCount);
        return sqLiteQuery;
    }

    // Above 15 pooled queries, shrink the pool down to 10 by dropping the largest ones.
    private static void trimPool() {
        if (queryPool.size() > 15) {
            // With 16 entries, 6 are removed and 10 remain.
            final int toBeRemoved = queryPool.size() - 10;
            final Iterator<Integer> iterator = queryPool.descendingKeySet().iterator();
            int removed = 0;
            while (iterator.hasNext() && removed < toBeRemoved) {
                iterator.next();
                iterator.remove();
                removed++;
            }
        }
    }

    @Override
    public void bindString(int position, String value) {
        // The position must lie from 1 to capacity, or the array access throws
        // ArrayIndexOutOfBoundsException; the other bind methods follow the same rule.
        bindingTypes[position] = BINDING_TYPE_STRING;
        stringBindings[position] = value;
    }

    @Override
    public void bindDouble(int position, double value) {
        bindingTypes[position] = BINDING_TYPE_DOUBLE;
        doubleBindings[position] = value;
    }

    @Override
    public void bindLong(int position, long value) {
        bindingTypes[position] = BINDING_TYPE_LONG;
        longBindings[position] = value;
    }



    @Override
    public String getSql() {
        return sql;
    }

    public int getArgCount() {
        return argCount;
    }

    /**
     * Does nothing; a query goes back to the pool only through release.
     */
    @Override
    public void close() {
    }

    @Override
    public void bindTo(SupportSQLiteProgram program) {
        // Only positions 1 to argCount are replayed, so values bound above argCount are ignored.
        for (int index = 1; index <= argCount; index++) {
            switch (bindingTypes[index]) {
                case BINDING_TYPE_NULL:
                    program.bindNull(index);
                    break;
                case BINDING_TYPE_LONG:
                    program.bindLong(index, longBindings[index]);
                    break;
                case BINDING_TYPE_DOUBLE:
                    program.bindDouble(index, doubleBindings[index]);
                    break;
                case BINDING_TYPE_STRING:
                    program.bindString(index, stringBindings[index]);
                    break;
                case BINDING_TYPE_BLOB:
                    program.bindBlob(index, blobBindings[index]);
                    break;
            }
        }
    }

    void init(String query, int argCount) {
        this.sql = query;
        this.argCount = argCount;
    }

    public void release() {
        synchronized (queryPool) {
            // Pooled by capacity rather than argCount, so a later acquire with fewer arguments can
            // reuse this query.
            queryPool.put(capacity, this);
            trimPool();
        }
    }

    @Override
    public void bindNull(int position) {
        bindingTypes[position] = BINDING_TYPE_NULL;
    }

    @Override
    public void bindBlob(int position, byte[] value) {
        bindingTypes[position] = BINDING_TYPE_BLOB;
        blobBindings[position] = value;
    }

    @Override
    public void clearBindings() {
        // Resets every position to NULL and drops string and blob references. The long and double
        // values remain in their arrays but are ignored once the type is NULL.
        Arrays.fill(bindingTypes, BINDING_TYPE_NULL);
        Arrays.fill(stringBindings, null);
        Arrays.fill(blobBindings, null);
        sql = null;
    }

    /**
     * Copies the arguments into this query.
     *
     * @param other The query that has the arguments
     */
    public void copyArgumentsFrom(RoomSQLiteQuery other) {
        // Copies slots 0 to other.argCount inclusive, so this query's capacity must be at least
        // other.argCount. This query's own argCount is left unchanged.
        int argCount = other.getArgCount() + 1; // +1 for binding indices
        System.arraycopy(other.bindingTypes, 0, bindingTypes, 0, argCount);
        System.arraycopy(other.longBindings, 0, longBindings, 0, argCount);
        System.arraycopy(other.stringBindings, 0, stringBindings, 0, argCount);
        System.arraycopy(other.blobBindings, 0, blobBindings, 0, argCount);
        System.arraycopy(other.doubleBindings, 0, doubleBindings, 0, argCount);
    }
}
