/*
 * A single process-wide instance is created by initialize from the application context, and
 * getInstance throws until that has happened. fileSave turns the drawable into a bitmap with
 * toBitmap and picks an unused time-stamped name. It writes a JPEG at quality 95, and on an
 * IOException it deletes the partial file and reports failure.
 */
package com.jalsarel.mygirlfriend.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Environment
import android.widget.Toast
import com.jalsarel.mygirlfriend.R
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Saves shown pictures as JPEG files in the app's pictures folder
 * (getExternalFilesDir(DIRECTORY_PICTURES), or files/Pictures when there is no external storage)
 * and tells the user where with a toast. Call from the main thread.
 */
class FileUtil private constructor(private val context: Context) {

    /** Returns the written file, or null (with a toast) when there is nothing to save or writing fails. */
    fun fileSave(drawable: Drawable?): File? {
        val bitmap = drawable?.let { toBitmap(it) }
        if (bitmap == null) {
            Toast.makeText(context, context.getString(R.string.file_save_failed), Toast.LENGTH_SHORT).show()
            return null
        }
        // Falls back to the internal files directory when external storage gives no directory.
        val dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES) ?: File(context.filesDir, "Pictures")
        // The name has millisecond resolution, so saves in different milliseconds never collide.
        val name = "IMG_" + SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(Date())
        var file = File(dir, "$name.jpg")
        var n = 1
        // Example: if IMG_x.jpg exists, IMG_x_1.jpg is tried, then IMG_x_2.jpg, until a free name
        // is found.
        while (file.exists()) file = File(dir, "${name}_${n++}.jpg")
        return try {
            // The isDirectory check comes first because mkdirs returns false for a directory that
            // already exists.
            if (!dir.isDirectory && !dir.mkdirs()) throw IOException("cannot create $dir")
            FileOutputStream(file).use { out ->
                if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out)) throw IOException("compress failed")
            }
            Toast.makeText(context, context.getString(R.string.file_saved, file.absolutePath), Toast.LENGTH_SHORT).show()
            file
        } catch (e: IOException) {
            Log.e(TAG, "fileSave failed", e)
            // Removes a partly written file; if the file was never created this does nothing.
            file.delete()
            Toast.makeText(context, context.getString(R.string.file_save_failed), Toast.LENGTH_SHORT).show()
            null
        }
    }

    private fun toBitmap(drawable: Drawable): Bitmap? {
        // A bitmap drawable gives back its own bitmap, so nothing is drawn.
        if (drawable is BitmapDrawable && drawable.bitmap != null) return drawable.bitmap
        // Drawables with no intrinsic size report -1, so their bounds are used instead; for
        // example, intrinsic -1 and bounds 200x100 give a 200x100 bitmap.
        val w = drawable.intrinsicWidth.takeIf { it > 0 } ?: drawable.bounds.width()
        val h = drawable.intrinsicHeight.takeIf { it > 0 } ?: drawable.bounds.height()
        if (w <= 0 || h <= 0) return null
        val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        // The drawable's bounds are restored after drawing, so a view still showing it keeps its
        // layout.
        val oldBounds = drawable.copyBounds()
        drawable.setBounds(0, 0, w, h)
        drawable.draw(canvas)
        drawable.bounds = oldBounds
        return bitmap
    }

    companion object {
        private val TAG = FileUtil::class.java.simpleName
        private var instance: FileUtil? = null

        @JvmStatic
        fun initialize(context: Context) {
            // Only the first call creates the instance, and it holds the application context
            // rather than the caller's.
            if (instance == null) instance = FileUtil(context.applicationContext ?: context)
        }

        @JvmStatic
        fun getInstance(): FileUtil =
            instance ?: throw IllegalStateException("FileUtil.initialize(context) has not been called")
    }
}
