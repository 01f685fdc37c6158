/**
 * Part of the Firebase Realtime Database stand-in (not served here): the one in-process data tree
 * shared by every reference, its writes, transactions and listener registrations. Nodes are immutable
 * (leaves Long/Double/Boolean/String, or a key-ordered TreeMap that is never changed after it is
 * built), so snapshots keep their values without copying. Callbacks are posted to the main looper.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.firebase.internal.BeanMapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.SortedMap;
import java.util.TreeMap;

final class Repo {
    static final Repo INSTANCE = new Repo();

    /** Firebase key order: keys that are 32-bit integers first, numerically, then the rest as strings. */
    static final Comparator<String> KEY_ORDER = (a, b) -> {
        Integer ia = intKey(a), ib = intKey(b);
        if (ia != null && ib != null) return ia.compareTo(ib);
        if (ia != null) return -1;
        if (ib != null) return 1;
        return a.compareTo(b);
    };

    private Object root;
    private final List<Registration> registrations = new ArrayList<>();

    private Repo() {}

    // ------------------------------------------------------------------ paths

    static Integer intKey(String key) {
        if (key.isEmpty() || key.length() > 11) return null;
        if (key.equals("0")) return 0;
        int start = key.charAt(0) == '-' ? 1 : 0;
        if (start == key.length() || key.charAt(start) == '0') return null;
        for (int i = start; i < key.length(); i++) {
            if (!Character.isDigit(key.charAt(i))) return null;
        }
        long v = Long.parseLong(key);
        return v >= Integer.MIN_VALUE && v <= Integer.MAX_VALUE ? (int) v : null;
    }

    /** Splits "a/b//c" into its segments, refusing the characters Firebase refuses in keys. */
    static List<String> parsePath(String path) {
        if (path == null) throw new NullPointerException("Can't pass null for argument 'pathString'");
        List<String> out = new ArrayList<>();
        for (String seg : path.split("/")) {
            if (seg.isEmpty()) continue;
            for (char c : seg.toCharArray()) {
                if (c == '.' || c == '#' || c == '$' || c == '[' || c == ']' || c < 0x20 || c == 0x7f) {
                    throw new DatabaseException("Invalid Firebase Database path: " + path
                            + ". Firebase Database paths must not contain '.', '#', '$', '[', or ']'");
                }
            }
            out.add(seg);
        }
        return out;
    }

    static List<String> concat(List<String> a, List<String> b) {
        List<String> out = new ArrayList<>(a);
        out.addAll(b);
        return Collections.unmodifiableList(out);
    }

    @SuppressWarnings("unchecked")
    static Object nodeAt(Object node, List<String> path) {
        for (String key : path) {
            if (!(node instanceof Map)) return null;
            node = ((Map<String, Object>) node).get(key);
        }
        return node;
    }

    // ------------------------------------------------------------------ values

    /** Plain tree (from BeanMapper.toPlain) -> immutable node; ServerValue.TIMESTAMP becomes now. */
    @SuppressWarnings("unchecked")
    static Object normalize(Object plain, long now) {
        if (plain == null || plain instanceof String || plain instanceof Boolean || plain instanceof Long) return plain;
        if (plain instanceof Double || plain instanceof Float) {
            double d = ((Number) plain).doubleValue();
            if (d == Math.rint(d) && Math.abs(d) < 9.0E15) return (long) d;
            return d;
        }
        if (plain instanceof Number) return ((Number) plain).longValue();
        if (plain instanceof Date) return ((Date) plain).getTime();
        if (plain instanceof Map) {
            Map<String, Object> map = (Map<String, Object>) plain;
            if (map.size() == 1 && "timestamp".equals(map.get(".sv"))) return now;
            TreeMap<String, Object> out = new TreeMap<>(KEY_ORDER);
            for (Map.Entry<String, Object> e : map.entrySet()) {
                String key = String.valueOf(e.getKey());
                if (parsePath(key).size() != 1 || !key.equals(parsePath(key).get(0))) {
                    throw new DatabaseException("Invalid key: " + key + ". Keys must not contain '/', '.', '#', '$', '[', or ']'");
                }
                Object v = normalize(e.getValue(), now);
                if (v != null) out.put(key, v);
            }
            return out.isEmpty() ? null : out;
        }
        if (plain instanceof List) {
            TreeMap<String, Object> out = new TreeMap<>(KEY_ORDER);
            List<Object> list = (List<Object>) plain;
            for (int i = 0; i < list.size(); i++) {
                Object v = normalize(list.get(i), now);
                if (v != null) out.put(String.valueOf(i), v);
            }
            return out.isEmpty() ? null : out;
        }
        throw new DatabaseException("Failed to parse node with class " + plain.getClass());
    }

    /** Any user value (bean, map, list, boxed primitive, ServerValue) -> immutable node. */
    static Object fromUser(Object value) {
        try {
            return normalize(BeanMapper.toPlain(value, Exclude.class), System.currentTimeMillis());
        } catch (IllegalArgumentException e) {
            throw new DatabaseException(e.getMessage(), e);
        }
    }

    /** Node -> fresh Java value: HashMap-like maps (lists where the keys are array indexes), leaves as is. */
    @SuppressWarnings("unchecked")
    static Object toJava(Object node) {
        if (!(node instanceof Map)) return node;
        Map<String, Object> map = (Map<String, Object>) node;
        int max = -1;
        boolean arrayLike = true;
        for (String key : map.keySet()) {
            Integer i = intKey(key);
            if (i == null || i < 0) {
                arrayLike = false;
                break;
            }
            max = Math.max(max, i);
        }
        if (arrayLike && max < 2 * map.size()) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i <= max; i++) list.add(toJava(map.get(String.valueOf(i))));
            return list;
        }
        Map<String, Object> out = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : map.entrySet()) out.put(e.getKey(), toJava(e.getValue()));
        return out;
    }

    static <T> T toBean(Object node, Class<T> cls) {
        try {
            return BeanMapper.toBean(toJava(node), cls, Exclude.class, IgnoreExtraProperties.class);
        } catch (IllegalArgumentException e) {
            throw new DatabaseException(e.getMessage(), e);
        }
    }

    // ------------------------------------------------------------------ writes

    @SuppressWarnings("unchecked")
    private static Object setAt(Object node, List<String> path, int i, Object value) {
        if (i == path.size()) return value;
        TreeMap<String, Object> map = node instanceof Map
                ? new TreeMap<>((SortedMap<String, Object>) node) : new TreeMap<>(KEY_ORDER);
        String key = path.get(i);
        Object child = setAt(map.get(key), path, i + 1, value);
        if (child == null) map.remove(key);
        else map.put(key, child);
        return map.isEmpty() ? null : map;
    }

    synchronized void set(List<String> path, Object node) {
        root = setAt(root, path, 0, node);
        dispatch();
    }

    /** Several writes (relative path -> node) applied together, with one round of events. */
    synchronized void update(List<String> base, Map<List<String>, Object> writes) {
        for (Map.Entry<List<String>, Object> w : writes.entrySet()) {
            root = setAt(root, concat(base, w.getKey()), 0, w.getValue());
        }
        dispatch();
    }

    synchronized Object get(List<String> path) {
        return nodeAt(root, path);
    }

    /**
     * Calls doTransaction only once, on the caller's thread while holding the tree's lock, with
     * the stored value. The Firebase library runs it off the main thread and may call it several
     * times, often first with a null or cached value, until the write is accepted.
     */
    void runTransaction(DatabaseReference ref, Transaction.Handler handler) {
        final Transaction.Result result;
        final DataSnapshot after;
        synchronized (this) {
            Object current = nodeAt(root, ref.path);
            MutableData data = new MutableData(ref.getKey(), current);
            try {
                result = handler.doTransaction(data);
            } catch (RuntimeException e) {
                final DatabaseError error = DatabaseError.fromException(e);
                post(() -> handler.onComplete(error, false, null));
                return;
            }
            if (result != null && result.isSuccess() && result.getData() != null) {
                set(ref.path, result.getData().node);
            }
            after = new DataSnapshot(ref, nodeAt(root, ref.path), null);
        }
        final boolean committed = result != null && result.isSuccess();
        post(() -> handler.onComplete(null, committed, after));
    }

    // ------------------------------------------------------------------ queries and listeners

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /** The keys of the children a query selects, in the query's order. */
    @SuppressWarnings("unchecked")
    static List<String> selectedKeys(Query q, Object node) {
        if (!(node instanceof Map)) return Collections.emptyList();
        final Map<String, Object> map = (Map<String, Object>) node;
        List<String> keys = new ArrayList<>(map.keySet());
        if (q.orderByChild != null) {
            final List<String> childPath = parsePath(q.orderByChild);
            keys.sort((a, b) -> {
                int c = compareValues(nodeAt(map.get(a), childPath), nodeAt(map.get(b), childPath));
                return c != 0 ? c : KEY_ORDER.compare(a, b);
            });
        }
        if (q.limit > 0 && keys.size() > q.limit) {
            keys = q.limitToLast ? keys.subList(keys.size() - q.limit, keys.size()) : keys.subList(0, q.limit);
        }
        return new ArrayList<>(keys);
    }

    /** Firebase child-value order: missing, false, true, numbers, strings, objects. */
    private static int compareValues(Object a, Object b) {
        int ra = rank(a), rb = rank(b);
        if (ra != rb) return Integer.compare(ra, rb);
        if (a instanceof Boolean) return Boolean.compare((Boolean) a, (Boolean) b);
        if (a instanceof Number) return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        if (a instanceof String) return ((String) a).compareTo((String) b);
        return 0;
    }

    private static int rank(Object v) {
        if (v == null) return 0;
        if (v instanceof Boolean) return (Boolean) v ? 2 : 1;
        if (v instanceof Number) return 3;
        if (v instanceof String) return 4;
        return 5;
    }

    /** The value a query shows: the node itself, or the selected children with their order. */
    @SuppressWarnings("unchecked")
    static DataSnapshot snapshot(Query q, Object node) {
        DatabaseReference ref = q.getRef();
        if (!q.hasParams() || !(node instanceof Map)) return new DataSnapshot(ref, node, null);
        List<String> keys = selectedKeys(q, node);
        TreeMap<String, Object> sub = new TreeMap<>(KEY_ORDER);
        for (String k : keys) sub.put(k, ((Map<String, Object>) node).get(k));
        return new DataSnapshot(ref, sub.isEmpty() ? null : sub, keys);
    }

    synchronized void addValueListener(Query q, ValueEventListener l) {
        ValueRegistration r = new ValueRegistration(q, l);
        registrations.add(r);
        r.update(nodeAt(root, q.path));
    }

    synchronized void addChildListener(Query q, ChildEventListener l) {
        ChildRegistration r = new ChildRegistration(q, l);
        registrations.add(r);
        r.update(nodeAt(root, q.path));
    }

    synchronized void singleValue(Query q, ValueEventListener l) {
        final DataSnapshot snap = snapshot(q, nodeAt(root, q.path));
        post(() -> l.onDataChange(snap));
    }

    synchronized void remove(Query q, Object listener) {
        for (int i = registrations.size() - 1; i >= 0; i--) {
            Registration r = registrations.get(i);
            if (r.listener() == listener && r.query.equals(q)) {
                r.active = false;
                registrations.remove(i);
            }
        }
    }

    private void dispatch() {
        for (Registration r : new ArrayList<>(registrations)) r.update(nodeAt(root, r.query.path));
    }

    abstract static class Registration {
        final Query query;
        volatile boolean active = true;

        Registration(Query query) {
            this.query = query;
        }

        abstract Object listener();

        abstract void update(Object node);
    }

    static final class ValueRegistration extends Registration {
        final ValueEventListener listener;
        private boolean delivered;
        private Object lastValue;
        private List<String> lastOrder;

        ValueRegistration(Query q, ValueEventListener l) {
            super(q);
            listener = l;
        }

        @Override
        Object listener() {
            return listener;
        }

        @Override
        void update(Object node) {
            final DataSnapshot snap = snapshot(query, node);
            if (delivered && Objects.equals(lastValue, snap.node) && Objects.equals(lastOrder, snap.order)) return;
            delivered = true;
            lastValue = snap.node;
            lastOrder = snap.order;
            post(() -> {
                if (active) listener.onDataChange(snap);
            });
        }
    }

    static final class ChildRegistration extends Registration {
        final ChildEventListener listener;
        private LinkedHashMap<String, Object> last = new LinkedHashMap<>();

        ChildRegistration(Query q, ChildEventListener l) {
            super(q);
            listener = l;
        }

        @Override
        Object listener() {
            return listener;
        }

        @Override
        @SuppressWarnings("unchecked")
        void update(Object node) {
            LinkedHashMap<String, Object> now = new LinkedHashMap<>();
            for (String k : selectedKeys(query, node)) now.put(k, ((Map<String, Object>) node).get(k));
            final List<Runnable> events = new ArrayList<>();
            final DatabaseReference ref = query.getRef();
            // Queues every removal first. After that, additions, changes and their moves come
            // interleaved key by key in the new order. The Firebase library instead raises all
            // removals, then all additions, then all moves, then all changes.
            for (Map.Entry<String, Object> e : last.entrySet()) {
                if (!now.containsKey(e.getKey())) {
                    final DataSnapshot s = new DataSnapshot(ref.child(e.getKey()), e.getValue(), null);
                    events.add(() -> listener.onChildRemoved(s));
                }
            }
            List<String> oldCommon = new ArrayList<>(), newCommon = new ArrayList<>();
            for (String k : last.keySet()) if (now.containsKey(k)) oldCommon.add(k);
            String prev = null;
            for (Map.Entry<String, Object> e : now.entrySet()) {
                final String key = e.getKey(), prevKey = prev;
                final DataSnapshot s = new DataSnapshot(ref.child(key), e.getValue(), null);
                if (!last.containsKey(key)) {
                    events.add(() -> listener.onChildAdded(s, prevKey));
                } else {
                    newCommon.add(key);
                    if (!Objects.equals(last.get(key), e.getValue())) {
                        events.add(() -> listener.onChildChanged(s, prevKey));
                        int i = newCommon.size() - 1;
                        int j = oldCommon.indexOf(key);
                        String before = i > 0 ? newCommon.get(i - 1) : null;
                        String oldBefore = j > 0 ? oldCommon.get(j - 1) : null;
                        if (!Objects.equals(before, oldBefore)) events.add(() -> listener.onChildMoved(s, prevKey));
                    }
                }
                prev = key;
            }
            last = now;
            if (events.isEmpty()) return;
            post(() -> {
                for (Runnable r : events) {
                    if (active) r.run();
                }
            });
        }
    }
}
