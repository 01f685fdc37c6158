package com.jalsarel.mygirlfriend.ext

import android.widget.ImageView
import com.google.firebase.storage.FirebaseStorage
import com.jalsarel.mygirlfriend.util.Log
import com.squareup.picasso.Picasso

private const val TAG = "Extensions"

/**
 * Loads [url] (http(s), file or content URI) into this view through the Picasso singleton
 * that PicassoBigCache installs. An empty url clears the view instead.
 */
fun ImageView.loadUrl(url: String) {
    if (url.isEmpty()) {
        clear()
        return
    }
    // Picasso.with returns whichever singleton exists; PicassoBigCache.init must run first for its
    // cache to apply.
    Picasso.with(context).load(url).into(this)
}

/** Loads the file at [path] in Firebase Storage, for post images. */
fun ImageView.loadPostStorage(path: String) = loadStorage(path)

/** Loads the file at [path] in Firebase Storage, for profile images. */
fun ImageView.loadProfileStorage(path: String) = loadStorage(path)

/**
 * Binding adapter body used by the data-binding classes (ExtensionsKt.loadImage): a path holding
 * "http" is a URL, anything else a Firebase Storage path; null or empty clears the view.
 */
fun loadImage(imageView: ImageView, path: String?) {
    when {
        path.isNullOrEmpty() -> imageView.clear()
        // Any path that contains "http" anywhere, not only as a prefix, is treated as a URL.
        path.contains("http") -> imageView.loadUrl(path)
        else -> imageView.loadPostStorage(path)
    }
}

private fun ImageView.clear() {
    // Cancelling first keeps a slower earlier load from filling the cleared view.
    Picasso.with(context).cancelRequest(this)
    setImageDrawable(null)
}

private fun ImageView.loadStorage(path: String) {
    if (path.isEmpty()) {
        clear()
        return
    }
    // On failure a warning is only logged, and the view keeps whatever it showed.
    FirebaseStorage.getInstance().reference.child(path).downloadUrl
        .addOnSuccessListener { uri -> Picasso.with(context).load(uri).into(this) }
        .addOnFailureListener { e -> Log.w(TAG, "downloadUrl failed for $path", e) }
}
