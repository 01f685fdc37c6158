/**
 * Stand-in for Firestore's DocumentSnapshot (not served here): a document's fields as read from the
 * in-process store (none when it does not exist); beans are made by the shared BeanMapper.
 */
package com.google.firebase.firestore;

import com.google.firebase.internal.BeanMapper;

import java.util.Map;

public class DocumentSnapshot {
    /** What lookup returns for a field the document does not have. */
    static final Object MISSING = new Object();

    final String path;
    final Map<String, Object> data;

    DocumentSnapshot(String path, Map<String, Object> data) {
        this.path = path;
        this.data = data;
    }

    public String getId() {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public boolean exists() {
        return data != null;
    }

    /** A copy of the fields, or null when the document does not exist. */
    @SuppressWarnings("unchecked")
    public Map<String, Object> getData() {
        return data == null ? null : (Map<String, Object>) BeanMapper.toPlain(data, null);
    }

    /** The value at a field path ("a" or "a.b"), or null. */
    public Object get(String field) {
        Object value = lookup(field);
        return value == MISSING ? null : BeanMapper.toPlain(value, null);
    }

    /** The document as a bean of the class, or null when it does not exist. */
    public <T> T toObject(Class<T> valueType) {
        return data == null ? null : BeanMapper.toBean(data, valueType, Exclude.class, IgnoreExtraProperties.class);
    }

    Object lookup(String fieldPath) {
        Object value = data;
        for (String part : fieldPath.split("\\.")) {
            if (!(value instanceof Map) || !((Map<?, ?>) value).containsKey(part)) return MISSING;
            value = ((Map<?, ?>) value).get(part);
        }
        return value;
    }
}
