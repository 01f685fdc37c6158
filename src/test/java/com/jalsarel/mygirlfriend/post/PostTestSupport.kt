package com.jalsarel.mygirlfriend.post

import android.os.Looper
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.jalsarel.mygirlfriend.model.WorldCupItem
import org.robolectric.Shadows.shadowOf

/** Runs the main looper (where the stand-ins call back) until [done] holds or 5 s pass. */
fun idleUntil(done: () -> Boolean): Boolean {
    // The deadline is in wall-clock time. This returns false rather than failing, so callers wrap
    // it in assertTrue.
    val until = System.currentTimeMillis() + 5000
    while (System.currentTimeMillis() < until) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return true
        // Gives background threads time to post their callbacks.
        Thread.sleep(20)
    }
    return false
}

fun db(): DatabaseReference = FirebaseDatabase.getInstance().reference

/** An empty database and a fresh anonymous user; returns its uid. */
fun freshStart(): String {
    db().setValue(null)
    // Signing out first makes signInAnonymously create a new user rather than keep the old one.
    FirebaseAuth.getInstance().signOut()
    FirebaseAuth.getInstance().signInAnonymously()
    shadowOf(Looper.getMainLooper()).idle()
    return FirebaseAuth.getInstance().currentUser!!.uid
}

/** The snapshot at [path], read once through a listener. */
fun read(path: String): DataSnapshot {
    var snapshot: DataSnapshot? = null
    db().child(path).addListenerForSingleValueEvent(object : ValueEventListener {
        override fun onDataChange(dataSnapshot: DataSnapshot) { snapshot = dataSnapshot }
        override fun onCancelled(databaseError: DatabaseError) {}
    })
    // If no callback arrives within 5 s, the !! below throws.
    idleUntil { snapshot != null }
    return snapshot!!
}

/**
 * The last argument is the item's image URL, built from its id.
 */
fun item(id: String, name: String) = WorldCupItem(id, name, "", "", "http://cdn.example/$id.jpg")

/**
 * [hart] is the heart balance that giving hearts draws on.
 */
fun user(hart: Long) = mapOf("username" to "tester", "email" to "tester@example.com", "hart" to hart)
