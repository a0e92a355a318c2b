// Stand-in for com.google.firebase.database.ChildEventListener (Firebase Realtime Database, not
// served here): told about each child of a location or query, in the query's order.
package com.google.firebase.database;

public interface ChildEventListener {

    /** previousChildName is the key of the child before this one in query order, null for the first. */
    void onChildAdded(DataSnapshot snapshot, String previousChildName);

    void onChildChanged(DataSnapshot snapshot, String previousChildName);

    void onChildRemoved(DataSnapshot snapshot);

    void onChildMoved(DataSnapshot snapshot, String previousChildName);

    void onCancelled(DatabaseError error);
}
