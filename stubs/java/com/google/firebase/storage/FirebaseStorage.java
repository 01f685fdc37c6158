/**
 * Stand-in for Firebase Storage's FirebaseStorage (not served here): objects are files under a local
 * folder, Java system property "firebase.storage.dir" (default <app filesDir>/firebase-storage), read
 * on every access. The app names its one project bucket by several placeholder gs:// URLs, so every
 * bucket shares that folder: an object's file is <folder>/<object path>.
 */
package com.google.firebase.storage;

import com.google.firebase.FirebaseApp;

import java.io.File;

public class FirebaseStorage {
    static final String DEFAULT_BUCKET = "default-bucket";
    private static final FirebaseStorage INSTANCE = new FirebaseStorage();

    private FirebaseStorage() {}

    public static FirebaseStorage getInstance() {
        return INSTANCE;
    }

    /** The root of the default bucket. */
    public StorageReference getReference() {
        return new StorageReference(this, DEFAULT_BUCKET, "");
    }

    public StorageReference getReference(String path) {
        return getReference().child(path);
    }

    /** Any "gs://bucket/optional/path" URL; the reference is rooted at that bucket. */
    public StorageReference getReferenceFromUrl(String url) {
        if (url == null || !url.startsWith("gs://") || url.length() == "gs://".length()) {
            throw new IllegalArgumentException("The storage Uri could not be parsed: " + url);
        }
        String rest = url.substring("gs://".length());
        int slash = rest.indexOf('/');
        String bucket = slash < 0 ? rest : rest.substring(0, slash);
        String path = slash < 0 ? "" : rest.substring(slash + 1);
        return new StorageReference(this, bucket, "").child(path);
    }

    File rootDir() {
        String dir = System.getProperty("firebase.storage.dir");
        if (dir == null || dir.isEmpty()) {
            return new File(FirebaseApp.getInstance().getApplicationContext().getFilesDir(), "firebase-storage");
        }
        return new File(dir);
    }
}
