/**
 * Stand-in for Firebase Realtime Database's Query (not served here): a location plus an order
 * (by key, or by a child's value) and a limit from the first or last end; listeners on it get
 * the selected children in that order, on the main thread.
 */
package com.google.firebase.database;

import java.util.List;
import java.util.Objects;

/**
 * Only ordering by a child and a first or last limit exist here, while the Firebase library also
 * offers orderByKey, orderByValue, startAt, endAt and equalTo.
 */
public class Query {
    final List<String> path;
    final String orderByChild;
    final int limit;
    final boolean limitToLast;

    Query(List<String> path, String orderByChild, int limit, boolean limitToLast) {
        this.path = path;
        this.orderByChild = orderByChild;
        this.limit = limit;
        this.limitToLast = limitToLast;
    }

    boolean hasParams() {
        return orderByChild != null || limit > 0;
    }

    public Query orderByChild(String childPath) {
        if (childPath == null) throw new NullPointerException("Key can't be null");
        if (Repo.parsePath(childPath).isEmpty()) throw new IllegalArgumentException("Can't use empty path, use orderByValue() instead!");
        if (orderByChild != null) throw new IllegalArgumentException("You can't combine multiple orderBy calls!");
        return new Query(path, childPath, limit, limitToLast);
    }

    public Query limitToLast(int limit) {
        if (limit <= 0) throw new IllegalArgumentException("Limit must be a positive integer!");
        if (this.limit > 0) throw new IllegalArgumentException("Can't call limitToLast on query with previously set limit!");
        return new Query(path, orderByChild, limit, true);
    }

    public Query limitToFirst(int limit) {
        if (limit <= 0) throw new IllegalArgumentException("Limit must be a positive integer!");
        if (this.limit > 0) throw new IllegalArgumentException("Can't call limitToFirst on query with previously set limit!");
        return new Query(path, orderByChild, limit, false);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        if (listener == null) throw new NullPointerException("listener must not be null");
        Repo.INSTANCE.addValueListener(this, listener);
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        if (listener == null) throw new NullPointerException("listener must not be null");
        Repo.INSTANCE.singleValue(this, listener);
    }

    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        if (listener == null) throw new NullPointerException("listener must not be null");
        Repo.INSTANCE.addChildListener(this, listener);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        if (listener == null) throw new NullPointerException("listener must not be null");
        Repo.INSTANCE.remove(this, listener);
    }

    public void removeEventListener(ChildEventListener listener) {
        if (listener == null) throw new NullPointerException("listener must not be null");
        Repo.INSTANCE.remove(this, listener);
    }

    public DatabaseReference getRef() {
        return new DatabaseReference(path);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Query)) return false;
        Query q = (Query) o;
        return path.equals(q.path) && Objects.equals(orderByChild, q.orderByChild)
                && limit == q.limit && limitToLast == q.limitToLast;
    }

    @Override
    public int hashCode() {
        return Objects.hash(path, orderByChild, limit, limitToLast);
    }
}
