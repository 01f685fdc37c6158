/** Stand-in for Firebase Realtime Database's MutableData (not served here): the value a transaction reads and replaces. */
package com.google.firebase.database;

/**
 * Unlike the library's MutableData, this stub has no child, getChildren or hasChild.
 */
public class MutableData {
    private final String key;
    Object node;

    MutableData(String key, Object node) {
        this.key = key;
        this.node = node;
    }

    public String getKey() {
        return key;
    }

    public Object getValue() {
        return Repo.toJava(node);
    }

    public <T> T getValue(Class<T> valueType) {
        return Repo.toBean(node, valueType);
    }

    public void setValue(Object value) {
        node = Repo.fromUser(value);
    }

    public boolean hasChildren() {
        return getChildrenCount() > 0;
    }

    public long getChildrenCount() {
        return node instanceof java.util.Map ? ((java.util.Map<?, ?>) node).size() : 0;
    }

    @Override
    public String toString() {
        return "MutableData { key = " + key + ", value = " + getValue() + " }";
    }
}
