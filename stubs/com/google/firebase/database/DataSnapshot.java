// Stand-in for the Firebase Realtime Database client (in-memory JSON tree), used when the app runs under Robolectric.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** An immutable copy of the data at a location (or the children a query selected, in query order). */
public class DataSnapshot {
    private final DatabaseReference ref;
    private final Object value; // a tree node; a query result is a map in query order

    DataSnapshot(DatabaseReference ref, Object value) {
        this.ref = ref;
        this.value = value;
    }

    public boolean exists() {
        return value != null;
    }

    public boolean hasChild(String path) {
        return JsonTree.get(value, JsonTree.split(path)) != null;
    }

    public boolean hasChildren() {
        return getChildrenCount() > 0;
    }

    public long getChildrenCount() {
        return value instanceof Map ? ((Map<?, ?>) value).size() : 0;
    }

    public DataSnapshot child(String path) {
        return new DataSnapshot(ref.child(path), JsonTree.get(value, JsonTree.split(path)));
    }

    /** Children in order: by key, or in the query's order for a query's snapshot. */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> out = new ArrayList<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                out.add(new DataSnapshot(ref.child((String) e.getKey()), e.getValue()));
            }
        }
        return out;
    }

    public String getKey() {
        return ref.getKey();
    }

    public DatabaseReference getRef() {
        return ref;
    }

    /** String, Long, Double, Boolean, Map&lt;String, Object&gt; or List&lt;Object&gt; (for array-like maps), or null. */
    public Object getValue() {
        return JsonTree.toPlain(value);
    }

    /** Converts to a model bean or a boxed type; throws DatabaseException when the types don't fit. */
    public <T> T getValue(Class<T> valueType) {
        return BeanMapper.convert(value, valueType);
    }

    @Override
    public String toString() {
        return "DataSnapshot { key = " + getKey() + ", value = " + value + " }";
    }
}
