/** Stand-in for RxFirebase's (com.ezhome.rxfirebase2, RxJava 1) child event (not served here): the child's snapshot and the key before it. */
package com.ezhome.rxfirebase2.database;

import com.google.firebase.database.DataSnapshot;

public class RxFirebaseChildEvent {
    private final DataSnapshot dataSnapshot;
    private final String previousChildName;

    public RxFirebaseChildEvent(DataSnapshot dataSnapshot, String previousChildName) {
        this.dataSnapshot = dataSnapshot;
        this.previousChildName = previousChildName;
    }

    public DataSnapshot getDataSnapshot() {
        return dataSnapshot;
    }

    public String getPreviousChildName() {
        return previousChildName;
    }
}
