package com.jalsarel.mygirlfriend.post

import android.content.Intent
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.jalsarel.mygirlfriend.R
import com.jalsarel.mygirlfriend.fragment.PostFragment
import com.jalsarel.mygirlfriend.model.GlobalData
import com.jalsarel.mygirlfriend.model.WorldCupItem
import com.jalsarel.mygirlfriend.ui.main.MainActivity
import com.jalsarel.mygirlfriend.util.WhatTodayGameInfo
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** PostFragment, the posts tab of MainActivity: game list from the JSON file, search, opening a game's posts. */
@RunWith(RobolectricTestRunner::class)
class PostListTest {
    private val server = MockWebServer()

    @Before
    fun setUp() {
        val uid = freshStart()
        db().child("users").child(uid).setValue(user(10))
        db().child("worldcup").child("today_in_beauty").child("1").setValue(item("1", "Mina"))
        db().child("worldcup").child("today_in_beauty").child("2").setValue(item("2", "Jisoo"))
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

    @Test
    fun listsGamesFiltersByNameAndOpensTheTappedGamesPosts() {
        val main = Robolectric.buildActivity(MainActivity::class.java,
            Intent().addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)).setup().get()
        idleUntil { GlobalData.firebaseWorldcupItemList.size == 2 }
        main.findViewById<ViewPager>(R.id.viewpager).currentItem = 2

        val fragment = main.supportFragmentManager.fragments.filterIsInstance<PostFragment>().single()
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        assertTrue("list shown", idleUntil { list.childCount == 2 })
        assertEquals("/json/today_in_beauty/today_in_beauty_ko.json", server.takeRequest().path)

        fragment.requireView().findViewById<SearchView>(R.id.searchView).setQuery("JIS", false)
        idleUntil { list.childCount == 1 }
        val row = list.getChildAt(0)
        assertEquals("Jisoo", row.findViewById<TextView>(R.id.commentItemTextView).text.toString())

        row.performClick()
        var started: Intent? = null
        assertTrue(idleUntil { shadowOf(main).nextStartedActivity?.also { started = it } != null })
        val intent = started!!
        assertEquals(PostMainActivity::class.java.name, intent.component?.className)
        assertEquals("today_in_beauty", intent.getStringExtra("INFO"))
        assertEquals("Jisoo", (intent.getSerializableExtra("WORLDCUP_ITEM") as WorldCupItem).name)
        assertEquals(2, (intent.getSerializableExtra("GAME_INFO") as WhatTodayGameInfo).id)
    }
}
