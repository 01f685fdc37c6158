/**
 * Stand-in for RxFirebase's RxFirebaseDatabase (com.ezhome.rxfirebase2, RxJava 1; not served here):
 * database listeners as rx.Observables over the Realtime Database stand-in. Unsubscribing removes
 * the listener; a cancelled listener ends the stream with the error's exception.
 */
package com.ezhome.rxfirebase2.database;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import rx.Emitter;
import rx.Observable;

public class RxFirebaseDatabase {
    private static final RxFirebaseDatabase INSTANCE = new RxFirebaseDatabase();

    private RxFirebaseDatabase() {}

    public static RxFirebaseDatabase getInstance() {
        return INSTANCE;
    }

    /** Every value of the location, starting with the current one; never completes. */
    public Observable<DataSnapshot> observeValueEvent(final Query query) {
        return Observable.create(emitter -> {
            final ValueEventListener listener = query.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot snapshot) {
                    emitter.onNext(snapshot);
                }

                @Override
                public void onCancelled(DatabaseError error) {
                    emitter.onError(error.toException());
                }
            });
            emitter.setCancellation(() -> query.removeEventListener(listener));
        }, Emitter.BackpressureMode.BUFFER);
    }

    /** The current value once, then completes. */
    public Observable<DataSnapshot> observeSingleValue(final Query query) {
        return Observable.create(emitter -> query.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                emitter.onNext(snapshot);
                emitter.onCompleted();
            }

            @Override
            public void onCancelled(DatabaseError error) {
                emitter.onError(error.toException());
            }
        }), Emitter.BackpressureMode.BUFFER);
    }

    /** Each child already there, then each child added later; never completes. */
    public Observable<RxFirebaseChildEvent> observeChildAdded(final Query query) {
        return Observable.create(emitter -> {
            final ChildEventListener listener = query.addChildEventListener(new ChildEventListener() {
                @Override
                public void onChildAdded(DataSnapshot snapshot, String previousChildName) {
                    emitter.onNext(new RxFirebaseChildEvent(snapshot, previousChildName));
                }

                @Override
                public void onChildChanged(DataSnapshot snapshot, String previousChildName) {}

                @Override
                public void onChildRemoved(DataSnapshot snapshot) {}

                @Override
                public void onChildMoved(DataSnapshot snapshot, String previousChildName) {}

                @Override
                public void onCancelled(DatabaseError error) {
                    emitter.onError(error.toException());
                }
            });
            emitter.setCancellation(() -> query.removeEventListener(listener));
        }, Emitter.BackpressureMode.BUFFER);
    }
}
