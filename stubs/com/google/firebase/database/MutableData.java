// Stand-in for the Firebase Realtime Database client (in-memory JSON tree), used when the app runs under Robolectric.
package com.google.firebase.database;

import java.util.List;

/** The data a transaction works on: a private copy of the location, edited in place by path. */
public class MutableData {
    /** Shared by a MutableData and all its children: holder[0] is the transaction location's value. */
    private final Object[] holder;
    private final List<String> path;

    MutableData(Object value) {
        this(new Object[] {value}, List.of());
    }

    private MutableData(Object[] holder, List<String> path) {
        this.holder = holder;
        this.path = path;
    }

    /** The new value of the whole transaction location. */
    Object rootValue() {
        return holder[0];
    }

    public MutableData child(String path) {
        // The path is not checked here; the Firebase client rejects paths containing . # $ [ ].
        return new MutableData(holder, JsonTree.concat(this.path, JsonTree.split(path)));
    }

    public <T> T getValue(Class<T> valueType) {
        return BeanMapper.convert(JsonTree.get(holder[0], path), valueType);
    }

    public void setValue(Object value) {
        holder[0] = JsonTree.set(holder[0], path, JsonTree.normalize(BeanMapper.serialize(value)));
    }
}
