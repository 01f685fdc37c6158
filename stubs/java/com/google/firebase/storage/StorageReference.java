/**
 * Stand-in for Firebase Storage's StorageReference (not served here): a path in a bucket whose object
 * is a file under FirebaseStorage's folder. Uploads and lookups are done when called; the returned
 * tasks are already complete and run their listeners on the main looper. The download URL is the
 * object's file:// Uri.
 */
package com.google.firebase.storage;

import android.content.ContentResolver;
import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StorageReference {
    private static final Object WRITE_LOCK = new Object();

    private final FirebaseStorage storage;
    private final String bucket;
    /** Segments joined by '/', no leading or trailing '/'; "" for the bucket root. */
    private final String path;

    StorageReference(FirebaseStorage storage, String bucket, String path) {
        this.storage = storage;
        this.bucket = bucket;
        this.path = path;
    }

    public StorageReference child(String pathString) {
        StringBuilder out = new StringBuilder(path);
        for (String segment : pathString.split("/")) {
            if (segment.isEmpty()) continue;
            if (out.length() > 0) out.append('/');
            out.append(segment);
        }
        return new StorageReference(storage, bucket, out.toString());
    }

    /** "/" followed by the object path, e.g. "/images/a.jpg". */
    public String getPath() {
        return "/" + path;
    }

    public String getName() {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public String getBucket() {
        return bucket;
    }

    /**
     * Unlike Firebase, which stores a content type and other StorageMetadata with each upload,
     * only the bytes are written to the object's file here, and StorageReference offers no way to
     * read or set metadata.
     */
    public UploadTask putFile(Uri uri) {
        InputStream in;
        try {
            if (uri.getScheme() == null || ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
                in = new FileInputStream(uri.getPath());
            } else {
                in = FirebaseApp.getInstance().getApplicationContext().getContentResolver().openInputStream(uri);
                if (in == null) throw new IOException("No content at " + uri);
            }
        } catch (IOException | SecurityException e) {
            return new UploadTask(Tasks.<UploadTask.TaskSnapshot>forException(
                    new StorageException(StorageException.ERROR_UNKNOWN, "Could not read " + uri, e)));
        }
        return upload(in);
    }

    public UploadTask putBytes(byte[] bytes) {
        return upload(new ByteArrayInputStream(bytes));
    }

    /** The object's file:// Uri; fails with ERROR_OBJECT_NOT_FOUND when nothing is stored here. */
    public Task<Uri> getDownloadUrl() {
        File file = file();
        if (path.isEmpty() || !file.isFile()) {
            return Tasks.forException(new StorageException(StorageException.ERROR_OBJECT_NOT_FOUND,
                    "Object does not exist at location " + getPath(), null));
        }
        return Tasks.forResult(Uri.fromFile(file));
    }

    private File file() {
        return new File(storage.rootDir(), path);
    }

    private UploadTask upload(InputStream in) {
        long size = 0;
        try {
            if (path.isEmpty()) throw new IOException("Cannot upload to the root of a bucket");
            File target = file();
            synchronized (WRITE_LOCK) {
                File dir = target.getParentFile();
                if (!dir.isDirectory() && !dir.mkdirs()) throw new IOException("Cannot create " + dir);
                File tmp = File.createTempFile(".upload", null, dir);
                try {
                    try (OutputStream out = new FileOutputStream(tmp)) {
                        byte[] buffer = new byte[8192];
                        for (int n; (n = in.read(buffer)) != -1; ) {
                            out.write(buffer, 0, n);
                            size += n;
                        }
                    }
                    if (!tmp.renameTo(target)) throw new IOException("Cannot write " + target);
                } finally {
                    tmp.delete();
                }
            }
        } catch (IOException e) {
            return new UploadTask(Tasks.<UploadTask.TaskSnapshot>forException(
                    new StorageException(StorageException.ERROR_UNKNOWN, "Upload to " + getPath() + " failed", e)));
        } finally {
            try {
                in.close();
            } catch (IOException ignored) {
                // the copy is done or has failed already
            }
        }
        // In Firebase the snapshot is delivered after a background upload with progress events
        // along the way; here the file is already written before this returns, so listeners only
        // ever see the finished snapshot.
        return new UploadTask(Tasks.forResult(new UploadTask.TaskSnapshot(this, size)));
    }

    @Override
    public String toString() {
        return "gs://" + bucket + getPath();
    }

}
