package com.jalsarel.mygirlfriend.game

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.google.firebase.storage.FirebaseStorage
import com.jalsarel.mygirlfriend.model.User
import com.jalsarel.mygirlfriend.model.WorldCupItem
import org.robolectric.Shadows.shadowOf
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.time.Duration
import javax.imageio.ImageIO

/** Seeds the stand-ins (database, auth, storage) and waits on the paused main looper. */
internal object GameData {
    /**
     * A getter, so every use reads the current database instance.
     */
    val db get() = FirebaseDatabase.getInstance().reference

    /**
     * Runs only tasks already due, without moving the clock. waitFor advances the clock.
     */
    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Runs the main looper (clock and all) until [done] holds, for at most 10 s of wall time. */
    fun waitFor(done: () -> Boolean): Boolean {
        // Returns false after 10 s of wall time instead of throwing, so the caller must assert the
        // result.
        val until = System.currentTimeMillis() + 10000
        while (System.currentTimeMillis() < until) {
            // Each pass moves the looper clock 50 ms, so delayed posts also fire.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            if (done()) return true
            Thread.sleep(10)
        }
        return false
    }

    /** Empty database, a signed-in user under users/<uid>; returns the uid. */
    fun signedInUser(): String {
        FirebaseAuth.getInstance().signOut()
        // Wipes the whole database, not only users.
        db.setValue(null)
        FirebaseAuth.getInstance().signInAnonymously()
        idle()
        val uid = FirebaseAuth.getInstance().currentUser!!.uid
        // The record has nickname "tester" and an empty email.
        db.child("users").child(uid).setValue(User().makeNewUser("tester", ""))
        idle()
        return uid
    }

    /** A black square PNG [size] pixels wide. */
    fun png(size: Int = 8): ByteArray =
        ByteArrayOutputStream().also { ImageIO.write(BufferedImage(size, size, BufferedImage.TYPE_INT_RGB), "png", it) }.toByteArray()

    /** Items item1..itemN (names name1..) under worldcup/today_in_beauty, each with a stored picture. */
    fun items(vararg scores: Long) {
        val png = png()
        // Ids are 1-based. items(5, 3) gives item1 with score 5 and item2 with score 3, pictured
        // at images/item1.png and images/item2.png.
        scores.forEachIndexed { i, score ->
            val item = WorldCupItem("item${i + 1}", "name${i + 1}", "", "", "", "images/item${i + 1}.png")
            item.score = score
            // Every item gets the same picture bytes.
            FirebaseStorage.getInstance().reference.child(item.starImagePath).putBytes(png)
            db.child("worldcup/today_in_beauty").child(item.id).setValue(item)
        }
        idle()
    }

    fun read(path: String): DataSnapshot {
        var snapshot: DataSnapshot? = null
        db.child(path).addListenerForSingleValueEvent(object : ValueEventListener {
            override fun onDataChange(s: DataSnapshot) { snapshot = s }
            override fun onCancelled(e: DatabaseError) {}
        })
        idle()
        // The !! throws if the read was cancelled or did not deliver during idle.
        return snapshot!!
    }

    /**
     * Depth-first, in child order. Visibility is not checked, and Buttons count as TextViews, so
     * their labels are included.
     */
    fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
