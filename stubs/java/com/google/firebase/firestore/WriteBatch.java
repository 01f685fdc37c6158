/** Stand-in for Firestore's WriteBatch (not served here): writes collected and applied together on commit. */
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;

public class WriteBatch {
    private final FirebaseFirestore firestore;
    private final List<FirebaseFirestore.Write> writes = new ArrayList<>();
    private boolean committed;

    WriteBatch(FirebaseFirestore firestore) {
        this.firestore = firestore;
    }

    /** Will replace the document with the fields of a Map or bean. */
    public synchronized WriteBatch set(DocumentReference documentRef, Object data) {
        checkNotCommitted();
        writes.add(new FirebaseFirestore.Write(documentRef.path, FirebaseFirestore.toFields(data)));
        return this;
    }

    public synchronized Task<Void> commit() {
        checkNotCommitted();
        committed = true;
        firestore.write(writes);
        return Tasks.forResult(null);
    }

    private void checkNotCommitted() {
        if (committed) throw new IllegalStateException("A write batch can no longer be used after commit() has been called.");
    }
}
