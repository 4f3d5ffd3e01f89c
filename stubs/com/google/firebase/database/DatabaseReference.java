// Stand-in for the Firebase Realtime Database client (in-memory JSON tree), used when the app runs under Robolectric.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.List;
import java.util.Random;

/** A location in the tree. Writes apply at once; listeners hear about them later, on the main looper. */
public class DatabaseReference extends Query {
    private static final String PUSH_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
    private static final Random random = new Random();
    private static long lastPushTime;
    private static final char[] lastPushSuffix = new char[12];

    DatabaseReference(FirebaseDatabase db, List<String> path) {
        super(db, List.copyOf(path));
    }

    public DatabaseReference child(String path) {
        return new DatabaseReference(db, JsonTree.concat(this.path, JsonTree.split(path)));
    }

    /** A child with a new unique key; keys sort in creation order. */
    public DatabaseReference push() {
        return child(nextPushKey());
    }

    private static synchronized String nextPushKey() {
        long now = Math.max(System.currentTimeMillis(), lastPushTime);
        StringBuilder key = new StringBuilder();
        for (long t = now, i = 0; i < 8; i++, t /= 64) key.insert(0, PUSH_CHARS.charAt((int) (t % 64)));
        if (now == lastPushTime) { // same millisecond: increment the previous suffix
            int i = 11;
            while (lastPushSuffix[i] == 'z') lastPushSuffix[i--] = '-';
            lastPushSuffix[i] = PUSH_CHARS.charAt(PUSH_CHARS.indexOf(lastPushSuffix[i]) + 1);
        } else {
            for (int i = 0; i < 12; i++) lastPushSuffix[i] = PUSH_CHARS.charAt(random.nextInt(64));
        }
        lastPushTime = now;
        return key.append(lastPushSuffix).toString();
    }

    /** The last path segment, or null for the root. */
    public String getKey() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    /**
     * Stores a String, Boolean, number, Map, List or model bean (via its getters / public fields).
     * null (or an empty map) deletes the location. The returned task is already successful.
     */
    public Task<Void> setValue(Object value) {
        db.write(path, JsonTree.normalize(BeanMapper.serialize(value)));
        return Tasks.forResult(null);
    }

    public Task<Void> removeValue() {
        return setValue(null);
    }

    /**
     * Runs the handler later on the main looper: doTransaction gets the current data; on success its
     * data is written. onComplete follows (after the listeners' events); an exception thrown by
     * doTransaction is reported as a DatabaseError with code USER_CODE_EXCEPTION.
     */
    public void runTransaction(final Transaction.Handler handler) {
        // doTransaction runs exactly once here, on the data as stored at that moment; Firebase may
        // call it several times, first with cached or null data and again when other writes
        // conflict.
        db.post(() -> {
            Transaction.Result result;
            try {
                result = handler.doTransaction(new MutableData(db.read(path)));
                if (result == null) throw new NullPointerException("doTransaction returned null");
            } catch (RuntimeException e) {
                db.post(() -> handler.onComplete(DatabaseError.fromUserCode(e), false, null));
                return;
            }
            if (result.success) db.write(path, result.data.rootValue());
            final DataSnapshot after = new DataSnapshot(this, db.read(path));
            final boolean committed = result.success;
            db.post(() -> handler.onComplete(null, committed, after));
        });
    }

    @Override
    public String toString() {
        return "/" + String.join("/", path);
    }
}
