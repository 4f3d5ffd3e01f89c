// Stand-in for the Firebase Realtime Database client (in-memory JSON tree), used when the app runs under Robolectric.
package com.google.firebase.database;

/** previousChildName is the key of the child just before this one in the query's order, or null if first. */
public interface ChildEventListener {
    void onChildAdded(DataSnapshot snapshot, String previousChildName);

    void onChildChanged(DataSnapshot snapshot, String previousChildName);

    void onChildRemoved(DataSnapshot snapshot);

    void onChildMoved(DataSnapshot snapshot, String previousChildName);

    void onCancelled(DatabaseError error);
}
