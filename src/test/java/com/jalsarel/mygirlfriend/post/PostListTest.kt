/*
 * Robolectric tests of the posts tab. A mock web server answers the game list JSON request, and
 * two matching items are seeded in the database. Tests open the main screen on its third page,
 * wait for the list, search by name and tap a row. Others make the server fail, or drop the
 * connection after the screen is destroyed. The last test checks that picture addresses the
 * adapter looked up are saved under the right item after a filter changes its list. The
 * json.base.url property points the app at the server and is cleared after each test.
 */
package com.jalsarel.mygirlfriend.post

import android.content.Intent
import android.os.Looper
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.firebase.storage.FirebaseStorage
import com.jalsarel.mygirlfriend.R
import com.jalsarel.mygirlfriend.adapter.CommentRecyclerViewAdapter
import com.jalsarel.mygirlfriend.fragment.PostFragment
import com.jalsarel.mygirlfriend.game.GameData.png
import com.jalsarel.mygirlfriend.model.GlobalData
import com.jalsarel.mygirlfriend.model.WhatTodayInfo
import com.jalsarel.mygirlfriend.model.WorldCupItem
import com.jalsarel.mygirlfriend.ui.main.MainActivity
import com.jalsarel.mygirlfriend.util.WhatTodayGameInfo
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okhttp3.mockwebserver.SocketPolicy
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/** PostFragment, the posts tab of MainActivity: game list from the JSON file, search, opening a game's posts. */
@RunWith(RobolectricTestRunner::class)
class PostListTest {
    /**
     * One server per test instance; its queued or dispatched answers decide what the list request
     * gets.
     */
    private val server = MockWebServer()

    @Before
    fun setUp() {
        val uid = freshStart()
        db().child("users").child(uid).setValue(user(10))
        db().child("worldcup").child("today_in_beauty").child("1").setValue(item("1", "Mina"))
        db().child("worldcup").child("today_in_beauty").child("2").setValue(item("2", "Jisoo"))
        // The queued answer lists Mina with id 1 and Jisoo with id 2, matching the seeded items.
        server.enqueue(MockResponse().setBody(
            """[{"id":1,"name":"Mina","imagePath":"a/mina.png"},{"id":2,"name":"Jisoo","imagePath":"a/jisoo.png"}]"""))
        server.start()
        System.setProperty("json.base.url", server.url("/").toString())
    }

    @After
    fun tearDown() {
        System.clearProperty("json.base.url")
        server.shutdown()
    }

    /** MainActivity as the app starts it, on the posts tab; [cached] false opens it before any item is loaded. */
    private fun postsTab(main: ActivityController<MainActivity> = Robolectric.buildActivity(MainActivity::class.java,
        Intent().addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)).setup(), cached: Boolean = true): PostFragment {
        // Idle lets startup loads settle before the cache may be cleared.
        shadowOf(Looper.getMainLooper()).idle()
        // Clearing after startup makes the fragment load the items itself.
        if (!cached) GlobalData.firebaseWorldcupItemList.clear()
        // Page index 2 is the posts tab.
        main.get().findViewById<ViewPager>(R.id.viewpager).currentItem = 2
        return main.get().supportFragmentManager.fragments.filterIsInstance<PostFragment>().single()
    }

    @Test
    fun listsGamesFiltersByNameAndOpensTheTappedGamesPosts() {
        val fragment = postsTab()
        val main = fragment.requireActivity()
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        assertTrue("list shown", idleUntil { list.childCount == 2 })
        // The path uses the json path as folder and file name, with a _ko suffix.
        assertEquals("/json/today_in_beauty/today_in_beauty_ko.json", server.takeRequest().path)

        // JIS must match Jisoo regardless of case.
        fragment.requireView().findViewById<SearchView>(R.id.searchView).setQuery("JIS", false)
        idleUntil { list.childCount == 1 }
        val row = list.getChildAt(0)
        assertEquals("Jisoo", row.findViewById<TextView>(R.id.commentItemTextView).text.toString())

        row.performClick()
        var started: Intent? = null
        // The intent is captured inside the poll because nextStartedActivity removes it from the
        // queue.
        assertTrue(idleUntil { shadowOf(main).nextStartedActivity?.also { started = it } != null })
        val intent = started!!
        assertEquals(PostMainActivity::class.java.name, intent.component?.className)
        assertEquals("today_in_beauty", intent.getStringExtra("INFO"))
        assertEquals("Jisoo", (intent.getSerializableExtra("WORLDCUP_ITEM") as WorldCupItem).name)
        // GAME_INFO keeps Jisoo's id 2 even though the filter left her as the only row.
        assertEquals(2, (intent.getSerializableExtra("GAME_INFO") as WhatTodayGameInfo).id)
    }

    @Test
    fun gamesAreListedWhenNoItemWasLoadedYet() {
        val fragment = postsTab(cached = false)

        val list = fragment.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        assertTrue("list shown", idleUntil { list.childCount == 2 })
        // After loading, the global list holds the seeded items in key order 1, 2.
        assertEquals(listOf("Mina", "Jisoo"), GlobalData.firebaseWorldcupItemList.map { it.name })
    }

    @Test
    fun searchAfterAnErrorAnswerFindsNothing() {
        server.dispatcher = object : Dispatcher() {
            // Every request is answered with status 500.
            override fun dispatch(request: RecordedRequest) = MockResponse().setResponseCode(500)
        }
        val fragment = postsTab()
        // A failed answer leaves the game list null.
        assertTrue(idleUntil { fragment.whatTodayGameInfoArrayList == null })

        fragment.requireView().findViewById<SearchView>(R.id.searchView).setQuery("JIS", false)
        shadowOf(Looper.getMainLooper()).idle()

        // With no list, a search shows no rows.
        assertEquals(0, fragment.requireView().findViewById<RecyclerView>(R.id.recyclerView).childCount)
    }

    @Test
    fun aFailureAfterLeavingIsDropped() {
        // asked tells the test the request reached the server, and answer holds the reply until
        // the screen is gone.
        val asked = CountDownLatch(1)
        val answer = CountDownLatch(1)
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                asked.countDown()
                // Blocking keeps the request open, and the 10-second bound ends the wait if it is
                // never released.
                answer.await(10, TimeUnit.SECONDS)
                // Dropping the connection makes the request fail on the client.
                return MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START)
            }
        }
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        postsTab(main)
        assertTrue(idleUntil { asked.count == 0L })

        // The activity is destroyed before the failure is released.
        main.pause().stop().destroy()
        answer.countDown()
        val until = System.currentTimeMillis() + 1500
        // Runs the looper for 1.5 seconds of real time so a late failure callback would have
        // posted.
        idleUntil { System.currentTimeMillis() > until }

        // No toast means the failure was not shown for the destroyed screen.
        assertNull(ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun picturesLookedUpBeforeAFilterAreStoredUnderTheirOwnItems() {
        val storage = FirebaseStorage.getInstance().reference.child("worldcup/today_in_beauty")
        val games = arrayListOf("mina", "jisoo").mapIndexedTo(ArrayList()) { i, name ->
            storage.child("$name.png").putBytes(png())
            WhatTodayGameInfo().apply { id = i + 1; this.name = name; imagePath = "a/$name.png" }
        }
        shadowOf(Looper.getMainLooper()).idle()
        val context = RuntimeEnvironment.getApplication()
        // the adapter as PostFragmentList builds it, before any item has its picture address
        val adapter = CommentRecyclerViewAdapter(WhatTodayInfo("", "", "today_in_beauty"), arrayListOf(), games, context)
        val parent = FrameLayout(context)
        (0..1).forEach { adapter.bindViewHolder(adapter.createViewHolder(parent, 0), it) }

        // Filtering to Jisoo alone moves her to position 0 while the lookups started before the
        // filter may still be pending.
        adapter.setFilter(games.subList(1, 2))
        shadowOf(Looper.getMainLooper()).idle()

        // Each address must land under its own item id, Mina's under 1 and Jisoo's under 2, not
        // under the position the filter left.
        assertEquals(storage.child("mina.png").downloadUrl.result.toString(), read("worldcup/today_in_beauty/1/starImagePath").value)
        assertEquals(storage.child("jisoo.png").downloadUrl.result.toString(), read("worldcup/today_in_beauty/2/starImagePath").value)
    }
}
