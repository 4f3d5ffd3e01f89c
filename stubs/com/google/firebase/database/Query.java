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
 * A location plus an optional order (by key by default, or by a child's value), an equalTo filter
 * and a limitToLast. Queries are immutable; each builder call returns a new one.
 */
public class Query {
    final FirebaseDatabase db;
    final List<String> path;
    private final List<String> orderBy; // child path, or null for key order
    private final boolean hasEqual;
    private final Object equalValue;
    private final int last; // 0 = no limit, else the last n children

    Query(FirebaseDatabase db, List<String> path) {
        this(db, path, null, false, null, 0);
    }

    private Query(FirebaseDatabase db, List<String> path, List<String> orderBy, boolean hasEqual, Object equalValue, int last) {
        this.db = db;
        this.path = path;
        this.orderBy = orderBy;
        this.hasEqual = hasEqual;
        this.equalValue = equalValue;
        this.last = last;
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

    /**
     * This does nothing, unlike the Firebase client, which keeps this location's data cached and
     * up to date.
     */
    public void keepSynced(boolean keepSynced) {
        // Everything is in memory already.
    }

    // ---- building queries ----

    public Query orderByChild(String path) {
        // A second orderBy call and any path are accepted here; the Firebase client throws for
        // both.
        return new Query(db, this.path, JsonTree.split(path), hasEqual, equalValue, last);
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
        return new Query(db, path, orderBy, true, value, last);
    }

    public Query limitToLast(int limit) {
        // A limit of zero or below means no limit here, where the Firebase client throws an
        // IllegalArgumentException; a second call just replaces the limit instead of throwing.
        return new Query(db, path, orderBy, hasEqual, equalValue, limit);
    }

    public DatabaseReference getRef() {
        return new DatabaseReference(db, path);
    }

    // ---- evaluation ----

    private boolean isPlain() {
        return orderBy == null && !hasEqual && last == 0;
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
            if (!hasEqual || JsonTree.compareValues(sortValue(e.getValue()), equalValue) == 0) children.add(e);
        }
        Comparator<Map.Entry<String, Object>> order = (a, b) -> {
            int c = JsonTree.compareValues(sortValue(a.getValue()), sortValue(b.getValue()));
            return c != 0 ? c : JsonTree.KEY_ORDER.compare(a.getKey(), b.getKey());
        };
        children.sort(order);
        if (last > 0 && children.size() > last) children = children.subList(children.size() - last, children.size());
        Map<String, Object> out = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : children) out.put(e.getKey(), e.getValue());
        return out.isEmpty() ? null : out;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Query)) return false;
        Query q = (Query) o;
        return db == q.db && path.equals(q.path) && Objects.equals(orderBy, q.orderBy)
                && hasEqual == q.hasEqual && Objects.equals(equalValue, q.equalValue) && last == q.last;
    }

    @Override
    public int hashCode() {
        return Objects.hash(path, orderBy, equalValue, last);
    }
}
