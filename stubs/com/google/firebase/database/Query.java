// Stand-in for the Firebase Realtime Database client (in-memory JSON tree), used when the app runs under Robolectric.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * A location plus an optional order (by key by default, or by a child's value), a range
 * (startAt / equalTo) and a limit. Queries are immutable; each builder call returns a new one.
 */
public class Query {
    final FirebaseDatabase db;
    final List<String> path;
    private final List<String> orderBy; // child path, or null for key order
    private final Object startValue, endValue;
    private final String startKey, endKey;
    private final boolean hasStart, hasEnd;
    private final int limit; // 0 = none; > 0 first n; < 0 last n

    Query(FirebaseDatabase db, List<String> path) {
        this(db, path, null, false, null, null, false, null, null, 0);
    }

    private Query(FirebaseDatabase db, List<String> path, List<String> orderBy,
                  boolean hasStart, Object startValue, String startKey,
                  boolean hasEnd, Object endValue, String endKey, int limit) {
        this.db = db;
        this.path = path;
        this.orderBy = orderBy;
        this.hasStart = hasStart;
        this.startValue = startValue;
        this.startKey = startKey;
        this.hasEnd = hasEnd;
        this.endValue = endValue;
        this.endKey = endKey;
        this.limit = limit;
    }

    // ---- listeners (callbacks always arrive later, on the main looper) ----

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        db.listen(this, listener, null, false);
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        db.listen(this, listener, null, true);
    }

    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        db.listen(this, null, listener, false);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        db.unlisten(this, listener, null);
    }

    public void removeEventListener(ChildEventListener listener) {
        db.unlisten(this, null, listener);
    }

    /** Already-complete task holding the current data. */
    public Task<DataSnapshot> get() {
        return Tasks.forResult(new DataSnapshot(getRef(), db.view(this)));
    }

    public void keepSynced(boolean keepSynced) {
        // Everything is in memory already.
    }

    // ---- building queries ----

    public Query orderByChild(String path) {
        return new Query(db, this.path, JsonTree.split(path), hasStart, startValue, startKey, hasEnd, endValue, endKey, limit);
    }

    public Query startAt(String value, String key) {
        return new Query(db, path, orderBy, true, value, key, hasEnd, endValue, endKey, limit);
    }

    public Query equalTo(String value) {
        return equalToValue(value);
    }

    public Query equalTo(boolean value) {
        return equalToValue(value);
    }

    public Query equalTo(double value) {
        return equalToValue(value);
    }

    private Query equalToValue(Object value) {
        return new Query(db, path, orderBy, true, value, null, true, value, null, limit);
    }

    public Query limitToFirst(int limit) {
        return new Query(db, path, orderBy, hasStart, startValue, startKey, hasEnd, endValue, endKey, limit);
    }

    public Query limitToLast(int limit) {
        return new Query(db, path, orderBy, hasStart, startValue, startKey, hasEnd, endValue, endKey, -limit);
    }

    public DatabaseReference getRef() {
        return new DatabaseReference(db, path);
    }

    // ---- evaluation ----

    private boolean isPlain() {
        return orderBy == null && !hasStart && !hasEnd && limit == 0;
    }

    /** Sort value of a child: its value at the orderByChild path; null (no priority) in key order. */
    private Object sortValue(Object child) {
        return orderBy == null ? null : JsonTree.get(child, orderBy);
    }

    /** What this query shows of the node at its location: the node itself, or the selected children in order. */
    Object select(Object node) {
        if (isPlain()) return node;
        if (!(node instanceof Map)) return null;
        List<Map.Entry<String, Object>> children = new ArrayList<>();
        @SuppressWarnings("unchecked") Map<String, Object> map = (Map<String, Object>) node;
        for (Map.Entry<String, Object> e : map.entrySet()) {
            Object v = sortValue(e.getValue());
            if (hasStart && compare(v, e.getKey(), startValue, startKey) < 0) continue;
            if (hasEnd && compare(v, e.getKey(), endValue, endKey) > 0) continue;
            children.add(e);
        }
        Comparator<Map.Entry<String, Object>> order = (a, b) -> {
            int c = JsonTree.compareValues(sortValue(a.getValue()), sortValue(b.getValue()));
            return c != 0 ? c : JsonTree.KEY_ORDER.compare(a.getKey(), b.getKey());
        };
        children.sort(order);
        if (limit > 0 && children.size() > limit) children = children.subList(0, limit);
        if (limit < 0 && children.size() > -limit) children = children.subList(children.size() + limit, children.size());
        Map<String, Object> out = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : children) out.put(e.getKey(), e.getValue());
        return out.isEmpty() ? null : out;
    }

    /** Compares a child (sort value, key) with a range bound (value, optional key). */
    private static int compare(Object value, String key, Object boundValue, String boundKey) {
        int c = JsonTree.compareValues(value, boundValue);
        if (c != 0 || boundKey == null) return c;
        return JsonTree.KEY_ORDER.compare(key, boundKey);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Query)) return false;
        Query q = (Query) o;
        return db == q.db && path.equals(q.path) && Objects.equals(orderBy, q.orderBy)
                && hasStart == q.hasStart && Objects.equals(startValue, q.startValue) && Objects.equals(startKey, q.startKey)
                && hasEnd == q.hasEnd && Objects.equals(endValue, q.endValue) && Objects.equals(endKey, q.endKey)
                && limit == q.limit;
    }

    @Override
    public int hashCode() {
        return Objects.hash(path, orderBy, startValue, endValue, limit);
    }
}
