/**
 * Stand-in for RxFirebase2's RxFirebaseDatabase (com.androidhuman.rxfirebase2, RxJava 2; not served
 * here): a one-time read of a location as an io.reactivex Single over the Realtime Database stand-in;
 * a value arriving after disposal is dropped, a cancelled read signals the error's exception.
 */
package com.androidhuman.rxfirebase2.database;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

import io.reactivex.Single;

public final class RxFirebaseDatabase {
    private RxFirebaseDatabase() {}

    /** The current value of the location, once. */
    public static Single<DataSnapshot> data(final DatabaseReference ref) {
        return Single.create(emitter -> {
            final ValueEventListener listener = new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot snapshot) {
                    emitter.onSuccess(snapshot);
                }

                @Override
                public void onCancelled(DatabaseError error) {
                    emitter.tryOnError(error.toException());
                }
            };
            ref.addListenerForSingleValueEvent(listener);
        });
    }
}
