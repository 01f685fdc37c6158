/**
 * Stand-in for Firebase Realtime Database's DataSnapshot (not served here): an unchanging copy of
 * the value at a location when an event fired; children iterate in the query's order.
 */
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private final DatabaseReference ref;
    final Object node;
    /** Child keys in query order, or null for key order. */
    final List<String> order;

    DataSnapshot(DatabaseReference ref, Object node, List<String> order) {
        this.ref = ref;
        this.node = node;
        this.order = order;
    }

    public String getKey() {
        return ref.getKey();
    }

    public DatabaseReference getRef() {
        return ref;
    }

    public boolean exists() {
        return node != null;
    }

    /** Plain value: Map, List (array-like children), Long, Double, Boolean, String or null. */
    public Object getValue() {
        Object v = Repo.toJava(node);
        // This stub keeps the query's order in the returned map; Firebase returns a HashMap here,
        // so only getChildren() keeps the order there.
        if (order != null && v instanceof Map) {
            Map<String, Object> ordered = new java.util.LinkedHashMap<>();
            for (String k : order) ordered.put(k, ((Map<?, ?>) v).get(k));
            return ordered;
        }
        return v;
    }

    public <T> T getValue(Class<T> valueType) {
        return Repo.toBean(node, valueType);
    }

    public DataSnapshot child(String path) {
        List<String> p = Repo.parsePath(path);
        return new DataSnapshot(ref.child(path), Repo.nodeAt(node, p), null);
    }

    public boolean hasChild(String path) {
        return Repo.nodeAt(node, Repo.parsePath(path)) != null;
    }

    public boolean hasChildren() {
        return getChildrenCount() > 0;
    }

    public long getChildrenCount() {
        return node instanceof Map ? ((Map<?, ?>) node).size() : 0;
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> out = new ArrayList<>();
        if (node instanceof Map) {
            Map<?, ?> map = (Map<?, ?>) node;
            Iterable<?> keys = order != null ? order : map.keySet();
            for (Object k : keys) out.add(new DataSnapshot(ref.child((String) k), map.get(k), null));
        }
        return out;
    }

    @Override
    public String toString() {
        return "DataSnapshot { key = " + getKey() + ", value = " + getValue() + " }";
    }
}
