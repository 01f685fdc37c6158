/** Stand-in for Firebase Realtime Database's ValueEventListener (not served here): told the whole value at a location, on the main thread. */
package com.google.firebase.database;

public interface ValueEventListener {
    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
