/** Stand-in for Firestore's DocumentReference (not served here): a document path in the in-process store. */
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;

public class DocumentReference {
    private final FirebaseFirestore firestore;
    final String path;

    DocumentReference(FirebaseFirestore firestore, String path) {
        this.firestore = firestore;
        this.path = path;
    }

    public String getId() {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(firestore, FirebaseFirestore.join(path, collectionPath));
    }

    public Task<DocumentSnapshot> get() {
        return Tasks.forResult(new DocumentSnapshot(path, firestore.read(path)));
    }

    /** Replaces the document with the fields of a Map or bean. */
    public Task<Void> set(Object data) {
        // Null data throws IllegalArgumentException here; Firestore throws NullPointerException.
        firestore.write(Collections.singletonList(new FirebaseFirestore.Write(path, FirebaseFirestore.toFields(data))));
        return Tasks.forResult(null);
    }

    /** Succeeds also when there is no such document. */
    public Task<Void> delete() {
        firestore.write(Collections.singletonList(new FirebaseFirestore.Write(path, null)));
        return Tasks.forResult(null);
    }
}
