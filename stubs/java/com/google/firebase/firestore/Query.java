/**
 * Stand-in for Firestore's Query (not served here): documents of one collection that have every
 * ordered-by field, sorted by those fields (values of different kinds order null < boolean < number <
 * date < string < others; numbers, dates and strings compare by value) and then by document path in
 * the direction of the last orderBy, optionally after a cursor document and cut to a limit.
 */
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class Query {
    public enum Direction { ASCENDING, DESCENDING }

    final FirebaseFirestore firestore;
    final String collectionPath;
    private final List<String> orderFields;
    private final List<Direction> orderDirections;
    /** -1 for no limit. */
    private final long limit;
    /** Results start after this document; null for none. */
    private final DocumentSnapshot startAfter;

    Query(FirebaseFirestore firestore, String collectionPath) {
        this(firestore, collectionPath, Collections.<String>emptyList(), Collections.<Direction>emptyList(), -1, null);
    }

    private Query(FirebaseFirestore firestore, String collectionPath, List<String> orderFields,
                  List<Direction> orderDirections, long limit, DocumentSnapshot startAfter) {
        this.firestore = firestore;
        this.collectionPath = collectionPath;
        this.orderFields = orderFields;
        this.orderDirections = orderDirections;
        this.limit = limit;
        this.startAfter = startAfter;
    }

    public Query orderBy(String field, Direction direction) {
        List<String> fields = new ArrayList<>(orderFields);
        List<Direction> directions = new ArrayList<>(orderDirections);
        fields.add(field);
        directions.add(direction);
        return new Query(firestore, collectionPath, fields, directions, limit, startAfter);
    }

    public Query limit(long limit) {
        if (limit <= 0) throw new IllegalArgumentException("Invalid Query. Query limit (" + limit + ") is invalid. Limit must be positive.");
        return new Query(firestore, collectionPath, orderFields, orderDirections, limit, startAfter);
    }

    /** Starts after the given document's place in this query's order. */
    public Query startAfter(DocumentSnapshot snapshot) {
        if (!snapshot.exists()) {
            throw new IllegalArgumentException("Can't use a DocumentSnapshot for a document that doesn't exist for startAfter().");
        }
        // This stub accepts a cursor snapshot that lacks an ordered-by field, and in comparisons
        // that field ranks as null; Firestore instead throws IllegalArgumentException here for
        // such a document.
        return new Query(firestore, collectionPath, orderFields, orderDirections, limit, snapshot);
    }

    public Task<QuerySnapshot> get() {
        List<QueryDocumentSnapshot> docs = new ArrayList<>();
        for (Map.Entry<String, Map<String, Object>> e : firestore.readCollection(collectionPath)) {
            QueryDocumentSnapshot d = new QueryDocumentSnapshot(e.getKey(), e.getValue());
            if (hasOrderFields(d)) docs.add(d);
        }
        Comparator<DocumentSnapshot> order = new Comparator<DocumentSnapshot>() {
            @Override
            public int compare(DocumentSnapshot a, DocumentSnapshot b) {
                for (int i = 0; i < orderFields.size(); i++) {
                    int c = compareValues(a.lookup(orderFields.get(i)), b.lookup(orderFields.get(i)));
                    if (c != 0) return orderDirections.get(i) == Direction.DESCENDING ? -c : c;
                }
                int c = a.path.compareTo(b.path);
                boolean descending = !orderDirections.isEmpty()
                        && orderDirections.get(orderDirections.size() - 1) == Direction.DESCENDING;
                return descending ? -c : c;
            }
        };
        Collections.sort(docs, order);
        List<QueryDocumentSnapshot> out = new ArrayList<>();
        for (QueryDocumentSnapshot d : docs) {
            if (startAfter != null && order.compare(d, startAfter) <= 0) continue;
            if (limit >= 0 && out.size() >= limit) break;
            out.add(d);
        }
        return Tasks.forResult(new QuerySnapshot(out));
    }

    private boolean hasOrderFields(DocumentSnapshot d) {
        for (String field : orderFields) {
            if (d.lookup(field) == DocumentSnapshot.MISSING) return false;
        }
        return true;
    }

    private static int rank(Object v) {
        if (v == null || v == DocumentSnapshot.MISSING) return 0;
        if (v instanceof Boolean) return 1;
        if (v instanceof Number) return 2;
        if (v instanceof Date) return 3;
        if (v instanceof String) return 4;
        return 5;
    }

    private static int compareValues(Object a, Object b) {
        int ra = rank(a);
        int rb = rank(b);
        if (ra != rb) return Integer.compare(ra, rb);
        switch (ra) {
            case 1:
                return Boolean.compare((Boolean) a, (Boolean) b);
            case 2:
                if (a instanceof Long && b instanceof Long) return Long.compare((Long) a, (Long) b);
                // Double.compare puts NaN after every other number, unlike Firestore, which orders
                // NaN before all other numbers.
                return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
            case 3:
                return ((Date) a).compareTo((Date) b);
            case 4:
                return ((String) a).compareTo((String) b);
            default:
                // Lists and maps both rank 5 and tie here, so only the document path orders them;
                // Firestore instead compares arrays element by element and maps by their entries.
                return 0;
        }
    }
}
