/**
 * Stand-in for Firebase Realtime Database's DatabaseReference (not served here): a location in the
 * in-process tree; child paths, push keys, set/update (multi-path, ServerValue.TIMESTAMP), remove,
 * transactions. Writes apply at once; listeners and Task callbacks run on the main thread.
 */
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Writes, listeners and transactions all run against one in-process tree, so nothing is persisted
 * or shared between app runs or devices.
 */
public class DatabaseReference extends Query {
    private static final String PUSH_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
    private static final SecureRandom RANDOM = new SecureRandom();
    private static long lastPushTime;
    private static final int[] lastRandom = new int[12];

    DatabaseReference(List<String> path) {
        super(path, null, 0, false);
    }

    public DatabaseReference child(String pathString) {
        return new DatabaseReference(Repo.concat(path, Repo.parsePath(pathString)));
    }

    /** A child with a new key: 8 characters of time, then 12 random ones (incremented within one millisecond). */
    public DatabaseReference push() {
        char[] key = new char[20];
        synchronized (DatabaseReference.class) {
            long now = System.currentTimeMillis();
            if (now <= lastPushTime) {
                now = lastPushTime;
                int i = 11;
                while (i >= 0 && lastRandom[i] == 63) lastRandom[i--] = 0;
                if (i >= 0) lastRandom[i]++;
            } else {
                for (int i = 0; i < 12; i++) lastRandom[i] = RANDOM.nextInt(64);
            }
            lastPushTime = now;
            for (int i = 7; i >= 0; i--) {
                key[i] = PUSH_CHARS.charAt((int) (now % 64));
                now /= 64;
            }
            for (int i = 0; i < 12; i++) key[8 + i] = PUSH_CHARS.charAt(lastRandom[i]);
        }
        return child(new String(key));
    }

    public String getKey() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    public DatabaseReference getParent() {
        return path.isEmpty() ? null : new DatabaseReference(path.subList(0, path.size() - 1));
    }

    public DatabaseReference getRoot() {
        return new DatabaseReference(java.util.Collections.<String>emptyList());
    }

    /**
     * The returned Task is already complete, while the Firebase library completes it only when the
     * server accepts or refuses the write.
     */
    public Task<Void> setValue(Object value) {
        Repo.INSTANCE.set(path, Repo.fromUser(value));
        return done();
    }

    public Task<Void> removeValue() {
        return setValue(null);
    }

    /** Each key is a path relative to this location ("a", "/posts/x/y"); a null value removes it. */
    public Task<Void> updateChildren(Map<String, Object> update) {
        if (update == null) throw new NullPointerException("Can't pass null for argument 'update' in updateChildren()");
        // Overlapping keys such as "a" and "a/b" are applied one after another here, while the
        // Firebase library refuses them with a DatabaseException.
        Map<List<String>, Object> writes = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : update.entrySet()) {
            writes.put(Repo.parsePath(e.getKey()), Repo.fromUser(e.getValue()));
        }
        Repo.INSTANCE.update(path, writes);
        return done();
    }

    public void runTransaction(Transaction.Handler handler) {
        if (handler == null) throw new NullPointerException("handler must not be null");
        Repo.INSTANCE.runTransaction(this, handler);
    }

    private static Task<Void> done() {
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        source.setResult(null);
        return source.getTask();
    }

    @Override
    public String toString() {
        // Gives a fixed localhost address with raw segments, unlike the library, which gives the
        // database's own URL with each key percent-encoded.
        StringBuilder sb = new StringBuilder("https://localhost");
        for (String seg : path) sb.append('/').append(seg);
        return path.isEmpty() ? sb.append('/').toString() : sb.toString();
    }
}
