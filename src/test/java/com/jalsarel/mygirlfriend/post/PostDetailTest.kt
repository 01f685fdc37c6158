/*
 * Robolectric tests of the post detail screen. Each test seeds a user with 10 hearts and one
 * comment under post p1, opens the screen for p1 and waits for that comment's row. Writing a
 * comment must add a second row, store it with the user's id and name, and clear the box. An empty
 * box must be refused with the field error and nothing written.
 */
package com.jalsarel.mygirlfriend.post

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.jalsarel.mygirlfriend.R
import com.jalsarel.mygirlfriend.model.Comment
import com.jalsarel.mygirlfriend.ui.post.PostDetailActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** PostDetailActivity: the comments of a post (CommentAdapter) and writing one. */
@RunWith(RobolectricTestRunner::class)
class PostDetailTest {
    private lateinit var uid: String

    @Before
    fun setUp() {
        uid = freshStart()
        db().child("users").child(uid).setValue(user(10))
        // This seeded comment is the one row the list must show on opening.
        db().child("post-comments/p1/c1").setValue(Comment("author1", "writer", "first"))
    }

    /** Started as a post row's comment button does. */
    private fun launch(): Pair<PostDetailActivity, RecyclerView> {
        val intent = Intent().putExtra(PostDetailActivity.EXTRA_POST_KEY, "p1")
        val activity = Robolectric.buildActivity(PostDetailActivity::class.java, intent).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.recyclerPostComments)
        // launch fails here unless the seeded comment's row appears.
        assertTrue("comment shown", idleUntil { list.childCount == 1 })
        return activity to list
    }

    private fun texts(list: RecyclerView) =
        (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.comment_text).text.toString() }.sorted()

    @Test
    fun commentIsWrittenShownAndTheBoxCleared() {
        val (activity, list) = launch()
        val box = activity.findViewById<EditText>(R.id.fieldCommentText)

        box.setText("second")
        activity.findViewById<View>(R.id.buttonPostComment).performClick()

        assertTrue(idleUntil { list.childCount == 2 })
        assertEquals(listOf("first", "second"), texts(list))
        assertEquals("", box.text.toString())
        // single fails unless exactly one stored comment has the new text.
        val written = read("post-comments/p1").children.map { it.getValue(Comment::class.java)!! }.single { it.text == "second" }
        assertEquals(uid, written.uid)
        assertEquals("tester", written.author)
    }

    @Test
    fun emptyCommentIsRefusedWithTheFieldError() {
        val (activity, _) = launch()

        activity.findViewById<View>(R.id.buttonPostComment).performClick()

        assertEquals(PostDetailActivity.REQUIRED, activity.findViewById<EditText>(R.id.fieldCommentText).error)
        // Only the seeded comment remains.
        assertEquals(1L, read("post-comments/p1").childrenCount)
    }
}
