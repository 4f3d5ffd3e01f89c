/*
 * Keeps each slot's query and listener in two maps under the same key. This lets a listener later
 * be detached from the exact query it was added to.
 */
package play.team.khelaghor.khelolegend.Helper;

import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The live database listeners that one list row holds for the item it shows, or one screen holds,
 * one per slot. Listening in a slot removes the listener held there before; clear removes them all,
 * for when the row is bound to another item, recycled, or its list or screen closes.
 */
public class RowListeners {
    private final Map<String, Query> queries = new HashMap<>();
    private final Map<String, ValueEventListener> listeners = new HashMap<>();

    public void listen(String slot, Query query, ValueEventListener listener) {
        // Removing first keeps each slot at one live listener; otherwise a second listen on a slot
        // would leave the first listener attached.
        remove(slot);
        queries.put(slot, query);
        listeners.put(slot, listener);
        query.addValueEventListener(listener);
    }

    public void remove(String slot) {
        ValueEventListener listener = listeners.remove(slot);
        Query query = queries.remove(slot);
        if (listener != null) {
            query.removeEventListener(listener);
        }
    }

    public void clear() {
        // Iterates over a copy of the keys because remove deletes from the map being looped over,
        // which would throw ConcurrentModificationException.
        for (String slot : new ArrayList<>(listeners.keySet())) {
            remove(slot);
        }
    }
}
