// Stand-in for com.google.firebase.database.DataSnapshot (Firebase Realtime Database, not served
// here): an unchanging copy of a location's data as a listener saw it.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {

    private final DatabaseReference ref;
    /** null, a leaf, or a map whose iteration order is the order of its children. */
    private final Object node;

    DataSnapshot(DatabaseReference ref, Object node) {
        this.ref = ref;
        this.node = node;
    }

    public DataSnapshot child(String path) {
        String relative = MemoryRepo.normalise(path);
        return new DataSnapshot(ref.child(relative), MemoryRepo.nodeAt(node, MemoryRepo.segments(relative)));
    }

    public boolean hasChild(String path) {
        return MemoryRepo.nodeAt(node, MemoryRepo.segments(MemoryRepo.normalise(path))) != null;
    }

    public boolean exists() {
        return node != null;
    }

    /** String, Long, Double, Boolean, Map<String, Object> or List<Object>; null if nothing is here. */
    public Object getValue() {
        return NodeValues.toJava(node);
    }

    /** The data as the given class: a value type, or a class filled through its setters and public fields. */
    public <T> T getValue(Class<T> valueType) {
        return NodeValues.convert(node, valueType);
    }

    public long getChildrenCount() {
        return node instanceof Map ? ((Map<?, ?>) node).size() : 0;
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (node instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) node).entrySet()) {
                children.add(new DataSnapshot(ref.child((String) e.getKey()), e.getValue()));
            }
        }
        return children;
    }

    public String getKey() {
        return ref.getKey();
    }

    public DatabaseReference getRef() {
        return ref;
    }

    @Override
    public String toString() {
        return "DataSnapshot { key = " + getKey() + ", value = " + getValue() + " }";
    }
}
