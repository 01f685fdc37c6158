/*
 * Starts IntroActivity inside Robolectric from a main/launcher intent and renders its window into
 * a 720×1280 bitmap. It prints every visible non-empty text, and does the same for a dialog if one
 * is showing. The dialog is drawn onto the same canvas over the activity, and the picture is
 * written as a PNG. draw() and texts() both walk the window's decor view.
 */
package com.jalsarel.mygirlfriend

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.io.File
import java.io.FileOutputStream

/**
 * The README's start command (not part of the test run): starts the app the way Android does,
 * with its launcher intent, prints the screen and its texts and saves target/start.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AppStart {

    @Test
    fun start() {
        // The intent names IntroActivity in the com.jalsarel.myactress package, which is the
        // activity class that buildActivity starts below.
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
            .setClassName("com.jalsarel.myactress", "com.jalsarel.myactress.IntroActivity")
        // setup() drives the activity through create, start and resume. visible() attaches its
        // window so that its views have a surface to draw on.
        val activity: Activity = Robolectric.buildActivity(com.jalsarel.myactress.IntroActivity::class.java, launcher)
            .setup().visible().get()
        // Runs whatever the activity posted to the main looper during start-up, so that work is
        // done before the screen is captured.
        ShadowLooper.idleMainLooper()

        // The bitmap matches the configured qualifiers: 360dp × 2 (xhdpi) = 720 px wide, and 640dp
        // × 2 = 1280 px high.
        val w = 720
        val h = 1280
        val bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bmp)
        println("On screen: ${activity.javaClass.name}")
        // The activity is measured at exactly 1280 px high, so its vertical offset in draw() is
        // (1280 − 1280) / 2 = 0.
        draw(activity.window.decorView, canvas, w, h, View.MeasureSpec.EXACTLY)
        texts(activity.window.decorView)
        // Only the most recent dialog is used, and only while it is still showing. A dismissed
        // dialog is neither drawn nor listed.
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let { dialog ->
            println("Dialog: ${dialog.javaClass.name}")
            // AT_MOST lets the dialog take only the height it needs, which draw() then uses to
            // centre it over the activity already on the canvas.
            draw(dialog.window!!.decorView, canvas, w, h, View.MeasureSpec.AT_MOST)
            texts(dialog.window!!.decorView)
        }
        // The path is relative to the working directory. The target directory must already exist,
        // or FileOutputStream throws FileNotFoundException.
        val out = File(System.getProperty("user.dir"), "target/start.png")
        // PNG is lossless, so the quality argument of 100 has no effect on the output.
        FileOutputStream(out).use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Saved ${out.path}")
    }

    /** Draws a window's views; a dialog (AT_MOST) is centred on what is already drawn. */
    private fun draw(root: View, canvas: Canvas, w: Int, h: Int, heightMode: Int) {
        // The width is always exactly w. Only the height mode differs between the activity and a
        // dialog.
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(h, heightMode))
        root.layout(0, 0, root.measuredWidth, root.measuredHeight)
        canvas.save()
        // Centres the view vertically. For example, a dialog measured at 400 px gets an offset of
        // (1280 − 400) / 2 = 440 px. save() and restore() keep this shift from carrying over to
        // the next draw().
        canvas.translate(0f, (h - root.measuredHeight) / 2f)
        root.draw(canvas)
        canvas.restore()
    }

    private fun texts(view: View) {
        // Skips INVISIBLE and GONE views together with their whole subtree.
        if (view.visibility != View.VISIBLE) return
        // Buttons are TextViews too, so their labels are printed along with plain text.
        if (view is TextView && view.text.isNotEmpty()) println("  text: ${view.text}")
        // Depth-first, in child order, so texts print from the top of the view tree down.
        if (view is ViewGroup) for (i in 0 until view.childCount) texts(view.getChildAt(i))
    }
}
