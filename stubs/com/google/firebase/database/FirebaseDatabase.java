// Stand-in for the Firebase Realtime Database client (in-memory JSON tree), used when the app runs under Robolectric.
// The starting tree is read from the JSON file named by the system property "khelolegend.database";
// unset means an empty database. FirebaseDatabase.reset() starts over (reloading that file).
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public class FirebaseDatabase {
    public static final String DATABASE_PROPERTY = "khelolegend.database";

    private static FirebaseDatabase instance;

    /** The whole tree; replaced (never modified) on each write. */
    private Object root;
    private final List<Registration> registrations = new ArrayList<>();

    /** A listener attached to a query, with the data it was last told about. */
    private static final class Registration {
        final Query query;
        final ValueEventListener valueListener; // exactly one of these two is set
        final ChildEventListener childListener;
        final boolean once;
        Object lastView;
        volatile boolean active = true;

        Registration(Query query, ValueEventListener valueListener, ChildEventListener childListener, boolean once) {
            this.query = query;
            this.valueListener = valueListener;
            this.childListener = childListener;
            this.once = once;
        }

        boolean matches(Query q, ValueEventListener v, ChildEventListener c) {
            return valueListener == v && childListener == c && query.equals(q);
        }
    }

    private FirebaseDatabase() {
        load();
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) instance = new FirebaseDatabase();
        return instance;
    }

    /**
     * For tests: drops all listeners (pending callbacks are skipped) and reloads the tree from the
     * file named by the property. Existing references stay usable.
     */
    public static synchronized void reset() {
        getInstance().load();
    }

    private synchronized void load() {
        for (Registration r : registrations) r.active = false;
        registrations.clear();
        String file = System.getProperty(DATABASE_PROPERTY);
        root = file == null || file.isEmpty() ? null : JsonTree.load(file);
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, List.of());
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, JsonTree.split(path));
    }

    // ---- used by Query / DatabaseReference ----

    synchronized Object read(List<String> path) {
        return JsonTree.get(root, path);
    }

    synchronized Object view(Query query) {
        return query.select(JsonTree.get(root, query.path));
    }

    synchronized void write(List<String> path, Object value) {
        root = JsonTree.set(root, path, value);
        for (Registration r : registrations) {
            if (r.once) continue;
            Object view = view(r.query);
            if (!Objects.equals(view, r.lastView)) {
                Object old = r.lastView;
                r.lastView = view;
                post(() -> deliver(r, old, view));
            }
        }
    }

    synchronized void listen(Query query, ValueEventListener valueListener, ChildEventListener childListener, boolean once) {
        Registration r = new Registration(query, valueListener, childListener, once);
        Object initial = view(query);
        r.lastView = initial;
        registrations.add(r);
        post(() -> deliver(r, null, initial));
    }

    synchronized void unlisten(Query query, ValueEventListener valueListener, ChildEventListener childListener) {
        for (Registration r : registrations) {
            if (r.matches(query, valueListener, childListener)) r.active = false;
        }
        registrations.removeIf(r -> !r.active);
    }

    private synchronized void drop(Registration r) {
        r.active = false;
        registrations.remove(r);
    }

    void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }

    // ---- event delivery (on the main looper) ----

    private void deliver(Registration r, Object oldView, Object newView) {
        if (!r.active) return;
        DatabaseReference ref = r.query.getRef();
        if (r.valueListener != null) {
            if (r.once) drop(r);
            r.valueListener.onDataChange(new DataSnapshot(ref, newView));
            return;
        }
        ChildEventListener l = r.childListener;
        Map<String, Object> before = children(oldView), after = children(newView);
        // Removed children first; then walk the new order, announcing additions, moves and changes
        // so that a listener applying them one by one ends up with the new order.
        for (Map.Entry<String, Object> e : before.entrySet()) {
            if (!after.containsKey(e.getKey()) && r.active) l.onChildRemoved(new DataSnapshot(ref.child(e.getKey()), e.getValue()));
        }
        List<String> moved = movedKeys(before, after);
        String previous = null;
        // Events for one child come together here, with changed before moved, child by child in
        // the new order; Firebase instead raises all removals, then all additions, then all moves,
        // then all changes.
        for (Map.Entry<String, Object> e : after.entrySet()) {
            String key = e.getKey();
            DataSnapshot snapshot = new DataSnapshot(ref.child(key), e.getValue());
            if (!r.active) return;
            if (!before.containsKey(key)) {
                l.onChildAdded(snapshot, previous);
            } else if (!Objects.equals(before.get(key), e.getValue())) {
                l.onChildChanged(snapshot, previous);
                if (moved.contains(key) && r.active) l.onChildMoved(snapshot, previous);
            }
            previous = key;
        }
    }

    private static Map<String, Object> children(Object view) {
        @SuppressWarnings("unchecked") Map<String, Object> map = view instanceof Map ? (Map<String, Object>) view : Map.of();
        return map;
    }

    /**
     * Changed children kept in both orders whose set of (kept) children before them differs between
     * the old and the new order: these have to be announced as moved.
     */
    private static List<String> movedKeys(Map<String, Object> before, Map<String, Object> after) {
        List<String> oldOrder = new ArrayList<>(), newOrder = new ArrayList<>();
        for (String k : before.keySet()) if (after.containsKey(k)) oldOrder.add(k);
        for (String k : after.keySet()) if (before.containsKey(k)) newOrder.add(k);
        Map<String, Integer> oldIndex = new HashMap<>();
        for (int i = 0; i < oldOrder.size(); i++) oldIndex.put(oldOrder.get(i), i);
        List<String> moved = new ArrayList<>();
        for (int i = 0; i < newOrder.size(); i++) {
            String k = newOrder.get(i);
            if (Objects.equals(before.get(k), after.get(k))) continue;
            Set<String> earlierBefore = new HashSet<>(oldOrder.subList(0, oldIndex.get(k)));
            if (!earlierBefore.equals(new HashSet<>(newOrder.subList(0, i)))) moved.add(k);
        }
        return moved;
    }
}
