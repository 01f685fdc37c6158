/*
 * Drives PostMainActivity under Robolectric against a database that setUp seeds with one post, p1,
 * stored under both the board path and its author's user-posts path. Each test opens the screen
 * through launch and waits until the newest tab shows the expected number of rows. It then taps
 * controls in a row or on the tab, reads the result back from the database with read, and checks
 * toasts and started activities through Robolectric shadows. setUp must seed the database before
 * launch runs. row is fetched again after each change, because the adapter may rebind the post
 * into another view.
 */
package com.jalsarel.mygirlfriend.post

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.firebase.ui.database.FirebaseRecyclerAdapter
import com.google.firebase.storage.FirebaseStorage
import com.jalsarel.mygirlfriend.R
import com.jalsarel.mygirlfriend.game.GameData.png
import com.jalsarel.mygirlfriend.game.GameData.waitFor
import com.jalsarel.mygirlfriend.model.Post
import com.jalsarel.mygirlfriend.model.WorldCupItem
import com.jalsarel.mygirlfriend.popup.HartDialog
import com.jalsarel.mygirlfriend.ui.newpost.NewPostActivity
import com.jalsarel.mygirlfriend.ui.post.PostDetailActivity
import com.jalsarel.mygirlfriend.util.WhatTodayGameInfo
import com.jalsarel.mygirlfriend.viewholder.PostViewHolder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** PostMainActivity: newest-posts tab (PostNewFragment: hearts, comments, reports, new post) and ranking tab. */
@RunWith(RobolectricTestRunner::class)
class PostMainTest {
    /**
     * Anonymous uid from freshStart; the tests look up the harts, report and users nodes by this
     * id.
     */
    private lateinit var uid: String
    /**
     * Board path of the seeded post: category today_in_beauty, item id 1, key p1. This matches the
     * INFO and WORLDCUP_ITEM extras that launch sends, so the newest tab lists this post.
     */
    private val postPath = "posts/today_in_beauty/1/p1"
    /**
     * Author's copy of the same post. The heart test waits on this copy's hartCount, so a gift is
     * expected to update both copies.
     */
    private val userPostPath = "user-posts/author1/today_in_beauty/1/p1"

    @Before
    fun setUp() {
        // Wipes the database and signs in before seeding, so each test starts with one post and no
        // user record. Tests that need a heart balance write one themselves.
        uid = freshStart()
        // The empty fourth argument is the image path, so p1 has no picture; other tests give p0 a
        // storage path or a URL in that slot.
        val post = Post("author1", "writer", "hello", "")
        db().child(postPath).setValue(post)
        db().child(userPostPath).setValue(post)
    }

    /** Starts the screen as PostFragment does and waits for the post row of the newest tab. */
    private fun launch(rows: Int = 1): Triple<PostMainActivity, View, RecyclerView> {
        // INFO and WORLDCUP_ITEM id 1 select the posts/today_in_beauty/1 board that setUp filled;
        // GAME_INFO carries the same id.
        val intent = Intent().addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            .putExtra("INFO", "today_in_beauty")
            .putExtra("WORLDCUP_ITEM", item("1", "Mina"))
            .putExtra("GAME_INFO", WhatTodayGameInfo().apply { id = 1; name = "Mina" })
        // setup() runs the activity through resume, so its tab fragments are attached before they
        // are looked up.
        val activity = Robolectric.buildActivity(PostMainActivity::class.java, intent).setup().get()
        // single() fails the test if the newest tab is missing or was added more than once.
        val fragment = activity.supportFragmentManager.fragments.filterIsInstance<PostNewFragment>().single()
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.messages_list)
        // The adapter fills asynchronously from the database, so this waits for a laid-out child
        // and for itemCount to equal rows. rows is 2 when a test seeds a second post.
        assertTrue("post rows shown", idleUntil { list.childCount > 0 && list.adapter?.itemCount == rows })
        return Triple(activity, fragment.requireView(), list)
    }

    /** The view now showing the post (a change rebinds it into another view). */
    private fun row(list: RecyclerView) = list.findViewHolderForAdapterPosition(0)!!.itemView

    /**
     * Taps the heart button in the current row, types amount and confirms. It returns the dialog
     * so a caller can check that it stays open after a refusal.
     */
    private fun giveHearts(list: RecyclerView, amount: String): HartDialog {
        row(list).findViewById<View>(R.id.hart_button).performClick()
        // The cast fails the test if the latest dialog is not the heart dialog.
        val dialog = ShadowDialog.getLatestDialog() as HartDialog
        dialog.findViewById<EditText>(R.id.hart_name_edit).setText(amount)
        dialog.findViewById<View>(R.id.ok_button).performClick()
        return dialog
    }

    /**
     * With a balance of 30, giving 10 should leave 20 hearts and raise levelScore by 10. It should
     * also set hartCount to 10 on both post copies and mark this uid under harts.
     */
    @Test
    fun heartsGivenRaiseThePostAndTakeTheUsersHarts() {
        db().child("users").child(uid).setValue(user(30))
        val (_, _, list) = launch()

        giveHearts(list, "10")

        // Waits on the user-posts copy first, then reads the board copy without waiting, so both
        // copies must show the gift.
        assertTrue(idleUntil { read("$userPostPath/hartCount").value == 10L })
        assertEquals(10L, read("$postPath/hartCount").value)
        assertEquals(true, read("$postPath/harts/$uid").value)
        assertEquals(20L, read("users/$uid/hart").value)
        assertEquals(10L, read("users/$uid/levelScore").value)
    }

    /**
     * 31 is one more than the balance of 30, the smallest amount that should be refused.
     */
    @Test
    fun heartsBeyondTheBalanceAreRefused() {
        db().child("users").child(uid).setValue(user(30))
        val (_, _, list) = launch()

        val dialog = giveHearts(list, "31")
        shadowOf(Looper.getMainLooper()).idle()

        // After a refusal the dialog stays open and the shortage toast shows. Neither the post's
        // count nor the user's balance changes.
        assertTrue(dialog.isShowing)
        assertEquals("하트가 부족합니다.", ShadowToast.getTextOfLatestToast())
        assertEquals(0L, read("$postPath/hartCount").value)
        assertEquals(30L, read("users/$uid/hart").value)
    }

    @Test
    fun reportTogglesAndButtonsOpenCommentsAndNewPost() {
        db().child("users").child(uid).setValue(user(30))
        val (activity, tab, list) = launch()

        // The first tap sets report/uid to true and reportCount to 1. A second tap by the same
        // user removes the entry and brings the count back to 0, so a report toggles per user.
        row(list).findViewById<View>(R.id.report_button).performClick()
        assertTrue(idleUntil { read("$postPath/reportCount").value == 1L })
        assertEquals(true, read("$postPath/report/$uid").value)
        row(list).findViewById<View>(R.id.report_button).performClick()
        assertTrue(idleUntil { read("$postPath/reportCount").value == 0L })
        assertFalse(read("$postPath/report/$uid").exists())

        // The comment button opens PostDetailActivity with the row's key, p1.
        row(list).findViewById<View>(R.id.comment_button).performClick()
        val comments = shadowOf(activity).nextStartedActivity
        assertEquals(PostDetailActivity::class.java.name, comments.component?.className)
        assertEquals("p1", comments.getStringExtra(PostDetailActivity.EXTRA_POST_KEY))

        // The new-post button lives on the tab, not in a row, and passes the WORLDCUP_ITEM and
        // INFO it was launched with.
        tab.findViewById<View>(R.id.newPost_button).performClick()
        val newPost = shadowOf(activity).nextStartedActivity
        assertEquals(NewPostActivity::class.java.name, newPost.component?.className)
        assertEquals("1", (newPost.getSerializableExtra("WORLDCUP_ITEM") as WorldCupItem).id)
        assertEquals("today_in_beauty", newPost.getStringExtra("INFO"))
    }

    /** In both tabs a row bound again to another post keeps nothing of the old one: picture, comment count. */
    @Test
    fun aRowBoundToAnotherPostShowsOnlyThatPost() {
        // Uploads a real PNG at images/p0.png so that p0's row has a picture to load.
        FirebaseStorage.getInstance().reference.child("images/p0.png").putBytes(png())
        // A hartCount of 9 ranks p0 above p1, which has 0.
        db().child("posts/today_in_beauty/1/p0").setValue(Post("author2", "star", "best", "images/p0.png").apply { hartCount = 9 })
        val (activity, _, _) = launch(rows = 2)

        // In each tab, one fresh holder is bound to p0 and then to the other post. This checks
        // that nothing from p0 carries over to the second post.
        val rows = listOf(PostNewFragment::class.java, PostRankingFragment::class.java).map { tab ->
            val list = activity.supportFragmentManager.fragments.filterIsInstance(tab).single().requireView()
                .findViewById<RecyclerView>(R.id.messages_list)
            @Suppress("UNCHECKED_CAST") val adapter = list.adapter as FirebaseRecyclerAdapter<Post, PostViewHolder>
            // p0's position depends on each tab's order, so it is searched for; single() fails
            // unless exactly one of positions 0 and 1 holds p0.
            val pictured = (0..1).single { adapter.getRef(it).key == "p0" }
            val row = adapter.createViewHolder(list, 0)
            adapter.bindViewHolder(row, pictured)
            val picture = row.itemView.findViewById<ImageView>(R.id.post_image)
            assertTrue(waitFor { picture.drawable != null })

            // 1 - pictured selects the other position, p1, which has no image, so the drawable
            // must now be null.
            adapter.bindViewHolder(row, 1 - pictured)
            assertNull(picture.drawable)
            row.itemView
        }
        // A comment added to p0 after both holders were rebound to p1 must leave their comment
        // counts at 0.
        db().child("post-comments/p0/c1").setValue(mapOf("text" to "hi"))
        shadowOf(Looper.getMainLooper()).idle()

        rows.forEach { assertEquals("0", it.findViewById<TextView>(R.id.post_num_comments).text.toString()) }
    }

    /**
     * No users record is written here, so the new-post button is refused with the anonymous-login
     * toast and no activity starts.
     */
    @Test
    fun newPostIsRefusedWithoutAUser() {
        val (activity, tab, _) = launch()

        tab.findViewById<View>(R.id.newPost_button).performClick()

        assertEquals("익명 로그인은 일부 기능이 안됩니다.", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun rankingTabShowsTheMostHeartedPostOnTopAndReportsFromItsRow() {
        db().child("users").child(uid).setValue(user(30))
        // p0 has 9 hearts and a URL as its image path, so it should head the ranking.
        db().child("posts/today_in_beauty/1/p0").setValue(
            Post("author2", "star", "best", "http://cdn.example/top.jpg").apply { hartCount = 9 })
        val (activity, _, _) = launch(rows = 2)
        val ranking = activity.supportFragmentManager.fragments.filterIsInstance<PostRankingFragment>().single()
        val list = ranking.requireView().findViewById<RecyclerView>(R.id.messages_list)
        assertTrue(idleUntil { list.childCount > 0 && list.adapter?.itemCount == 2 })

        // Picks the row laid out highest on screen, because child index order is not checked here.
        val top = (0 until list.childCount).map { list.getChildAt(it) }.minByOrNull { it.top }!!
        assertEquals("best", top.findViewById<TextView>(R.id.post_body).text.toString())
        // The ranking tab is expected to copy the top post's image path to the item's
        // starImagePath.
        assertEquals("http://cdn.example/top.jpg", read("worldcup/today_in_beauty/1/starImagePath").value)

        // Reporting from a ranking row acts on that row's post, p0, not on p1.
        top.findViewById<View>(R.id.report_button).performClick()
        assertTrue(idleUntil { read("posts/today_in_beauty/1/p0/reportCount").value == 1L })
        assertEquals(true, read("posts/today_in_beauty/1/p0/report/$uid").value)
    }
}
