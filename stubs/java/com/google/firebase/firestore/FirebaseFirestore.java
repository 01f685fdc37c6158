/**
 * Stand-in for Cloud Firestore's FirebaseFirestore (not served here): one in-process store shared by
 * the whole process. Documents are kept by path as plain field trees (Map/List/Long/Double/Boolean/
 * String/Date, made by the shared BeanMapper); every read and write holds the store's lock. Operations
 * are done when called and return completed tasks of the served play-services-tasks, whose listeners
 * run on the main looper.
 */
package com.google.firebase.firestore;

import com.google.firebase.internal.BeanMapper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FirebaseFirestore {
    private static final FirebaseFirestore INSTANCE = new FirebaseFirestore();
    /** Placeholder for a @ServerTimestamp property written as null; the commit puts its time there. */
    private static final Object SERVER_TIMESTAMP = new Object();

    /** Document path -> its fields; a stored map is never changed, a write replaces it. */
    private final Map<String, Map<String, Object>> documents = new HashMap<>();

    private FirebaseFirestore() {}

    public static FirebaseFirestore getInstance() {
        return INSTANCE;
    }

    public CollectionReference collection(String collectionPath) {
        // No segment-count check: an even-depth path such as "a/b" is accepted here, where
        // Firestore throws.
        return new CollectionReference(this, join("", collectionPath));
    }

    public WriteBatch batch() {
        return new WriteBatch(this);
    }

    /** One pending write: new fields for a document, or null to delete it. */
    static final class Write {
        final String path;
        final Map<String, Object> fields;

        Write(String path, Map<String, Object> fields) {
            this.path = path;
            this.fields = fields;
        }
    }

    /** Applies the writes together, all with the same write time. */
    synchronized void write(List<Write> writes) {
        Date now = new Date();
        for (Write w : writes) {
            if (w.fields == null) {
                documents.remove(w.path);
                continue;
            }
            Map<String, Object> fields = new LinkedHashMap<>(w.fields);
            for (Map.Entry<String, Object> e : fields.entrySet()) {
                if (e.getValue() == SERVER_TIMESTAMP) e.setValue(new Date(now.getTime()));
            }
            documents.put(w.path, fields);
        }
    }

    /** The stored fields of a document, or null when it does not exist. */
    synchronized Map<String, Object> read(String path) {
        return documents.get(path);
    }

    /** Path and fields of every document directly in the collection. */
    synchronized List<Map.Entry<String, Map<String, Object>>> readCollection(String collectionPath) {
        List<Map.Entry<String, Map<String, Object>>> out = new ArrayList<>();
        for (Map.Entry<String, Map<String, Object>> e : documents.entrySet()) {
            String path = e.getKey();
            int slash = path.lastIndexOf('/');
            if (slash >= 0 && path.substring(0, slash).equals(collectionPath)) {
                out.add(new AbstractMap.SimpleImmutableEntry<>(path, e.getValue()));
            }
        }
        return out;
    }

    /** The fields a Map or bean is stored as; null @ServerTimestamp properties of a bean get the write time. */
    @SuppressWarnings("unchecked")
    static Map<String, Object> toFields(Object data) {
        Object plain = BeanMapper.toPlain(data, Exclude.class);
        if (!(plain instanceof Map)) {
            throw new IllegalArgumentException("Invalid data. Data must be a Map or a suitable POJO object, but it was "
                    + (data == null ? "null" : "of type " + data.getClass().getName()));
        }
        Map<String, Object> fields = (Map<String, Object>) plain;
        if (data instanceof Map) return fields;
        // Only the top-level bean's @ServerTimestamp properties are filled; Firestore fills those
        // of nested beans too.
        for (Class<?> c = data.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (f.isAnnotationPresent(ServerTimestamp.class) && fields.get(f.getName()) == null) {
                    fields.put(f.getName(), SERVER_TIMESTAMP);
                }
            }
            for (Method m : c.getDeclaredMethods()) {
                String name = m.getName();
                if (!m.isAnnotationPresent(ServerTimestamp.class) || !name.startsWith("get") || name.length() < 4) continue;
                String prop = Character.toLowerCase(name.charAt(3)) + name.substring(4);
                if (fields.get(prop) == null) fields.put(prop, SERVER_TIMESTAMP);
            }
        }
        return fields;
    }

    /** base + "/" + the segments of relative; a plain id (even "") is appended as one segment. */
    static String join(String base, String relative) {
        if (relative.indexOf('/') < 0) return base.isEmpty() ? relative : base + "/" + relative;
        StringBuilder out = new StringBuilder(base);
        for (String segment : relative.split("/")) {
            if (segment.isEmpty()) continue;
            if (out.length() > 0) out.append('/');
            out.append(segment);
        }
        return out.toString();
    }
}
