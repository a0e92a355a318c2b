// Stand-in for com.google.firebase.database.Query (Firebase Realtime Database, not served here):
// an ordered, filtered view of the children of one location of the in-memory tree.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Query {

    final MemoryRepo repo;
    final String path;

    /** Child path the children are ordered by; null orders them by key. */
    private final List<String> orderBy;
    private final boolean hasStart;
    private final Object start;
    private final boolean hasEnd;
    private final Object end;
    private final int limit;
    private final boolean limitLast;

    Query(MemoryRepo repo, String path) {
        this(repo, path, null, false, null, false, null, 0, false);
    }

    private Query(MemoryRepo repo, String path, List<String> orderBy, boolean hasStart, Object start,
                  boolean hasEnd, Object end, int limit, boolean limitLast) {
        this.repo = repo;
        this.path = path;
        this.orderBy = orderBy;
        this.hasStart = hasStart;
        this.start = start;
        this.hasEnd = hasEnd;
        this.end = end;
        this.limit = limit;
        this.limitLast = limitLast;
    }

    // ---- listening ----

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        repo.register(this, listener, null, false);
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        repo.register(this, listener, null, true);
    }

    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        repo.register(this, null, listener, false);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        repo.unregister(path, listener);
    }

    public void removeEventListener(ChildEventListener listener) {
        repo.unregister(path, listener);
    }

    /**
     * The real client keeps such a location in its local cache while offline. The whole tree is
     * in memory here, so every location is always in step and there is nothing to change.
     */
    public void keepSynced(boolean keepSynced) {
    }

    // ---- shaping ----

    public Query orderByChild(String childPath) {
        if (orderBy != null) {
            throw new IllegalArgumentException("You can't combine multiple orderBy calls!");
        }
        return new Query(repo, path, MemoryRepo.segments(MemoryRepo.normalise(childPath)), hasStart, start, hasEnd, end, limit, limitLast);
    }

    public Query startAt(String value) {
        return withStart(value);
    }

    public Query endAt(String value) {
        return withEnd(value);
    }

    public Query endAt(double value) {
        return withEnd(numberBound(value));
    }

    public Query equalTo(double value) {
        Object bound = numberBound(value);
        return withStart(bound).withEnd(bound);
    }

    /** Stored numbers that are whole are Longs; bounds are kept the same way. */
    private static Object numberBound(double value) {
        return value == Math.rint(value) && !Double.isInfinite(value) ? (Object) (long) value : (Object) value;
    }

    public Query limitToLast(int count) {
        if (count <= 0) {
            throw new IllegalArgumentException("Limit must be a positive integer!");
        }
        // A second limitToLast simply replaces the earlier limit in this stub, whereas the real
        // client throws IllegalArgumentException when the query already has a limit.
        return new Query(repo, path, orderBy, hasStart, start, hasEnd, end, count, true);
    }

    private Query withStart(Object value) {
        if (hasStart) {
            throw new IllegalArgumentException("Can't call startAt() or equalTo() multiple times");
        }
        return new Query(repo, path, orderBy, true, value, hasEnd, end, limit, limitLast);
    }

    private Query withEnd(Object value) {
        if (hasEnd) {
            throw new IllegalArgumentException("Can't call endAt() or equalTo() multiple times");
        }
        return new Query(repo, path, orderBy, hasStart, start, true, value, limit, limitLast);
    }

    public DatabaseReference getRef() {
        return new DatabaseReference(repo, path);
    }

    // ---- the view ----

    private boolean isDefault() {
        return orderBy == null && !hasStart && !hasEnd && limit == 0;
    }

    /**
     * What listeners of this query see of the node stored at its location: the node itself for a
     * plain location; otherwise its matching children in query order, or null when none match.
     */
    Object view(Object node) {
        if (isDefault()) {
            return node;
        }
        if (!(node instanceof Map)) {
            return null;
        }
        List<Map.Entry<String, Object>> children = new ArrayList<>();
        for (Map.Entry<?, ?> e : ((Map<?, ?>) node).entrySet()) {
            @SuppressWarnings("unchecked")
            Map.Entry<String, Object> child = (Map.Entry<String, Object>) e;
            Object sortValue = sortValue(child);
            if (hasStart && compare(sortValue, start) < 0) {
                continue;
            }
            if (hasEnd && compare(sortValue, end) > 0) {
                continue;
            }
            children.add(child);
        }
        Collections.sort(children, new Comparator<Map.Entry<String, Object>>() {
            @Override
            public int compare(Map.Entry<String, Object> a, Map.Entry<String, Object> b) {
                if (orderBy != null) {
                    int c = NodeValues.compareValues(sortValue(a), sortValue(b));
                    if (c != 0) {
                        return c;
                    }
                }
                return NodeValues.KEY_ORDER.compare(a.getKey(), b.getKey());
            }
        });
        if (limit > 0 && children.size() > limit) {
            children = limitLast ? children.subList(children.size() - limit, children.size()) : children.subList(0, limit);
        }
        if (children.isEmpty()) {
            return null;
        }
        LinkedHashMap<String, Object> view = new LinkedHashMap<>();
        for (Map.Entry<String, Object> child : children) {
            view.put(child.getKey(), child.getValue());
        }
        return view;
    }

    private Object sortValue(Map.Entry<String, Object> child) {
        return orderBy == null ? child.getKey() : MemoryRepo.nodeAt(child.getValue(), orderBy);
    }

    private int compare(Object sortValue, Object bound) {
        // With no orderByChild, the bounds are compared against child keys here. The real client
        // orders such a query by priority instead, so startAt, endAt or equalTo on it can match
        // different children.
        if (orderBy == null) {
            return NodeValues.KEY_ORDER.compare((String) sortValue, String.valueOf(bound));
        }
        return NodeValues.compareValues(sortValue, bound);
    }
}
