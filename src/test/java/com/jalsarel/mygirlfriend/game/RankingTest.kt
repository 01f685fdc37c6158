package com.jalsarel.mygirlfriend.game

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.jalsarel.mygirlfriend.R
import com.jalsarel.mygirlfriend.activity.ShowProfileActivity
import com.jalsarel.mygirlfriend.fragment.RankingFragment
import com.jalsarel.mygirlfriend.game.GameData.idle
import com.jalsarel.mygirlfriend.game.GameData.items
import com.jalsarel.mygirlfriend.game.GameData.texts
import com.jalsarel.mygirlfriend.game.GameData.waitFor
import com.jalsarel.mygirlfriend.model.WhatTodayInfo
import com.jalsarel.mygirlfriend.model.WorldCupItem
import com.jalsarel.mygirlfriend.ranking.WorldcupItemRankingActivity
import com.jalsarel.mygirlfriend.ui.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class RankingTest {

    @Before
    fun seed() {
        GameData.signedInUser()
        items(3, 10, 7)
    }

    /** Rows hold rank, name, content and score, highest score first; tapping the top item's image opens its profile. */
    private fun assertRankedAndOpensProfile(list: RecyclerView, started: () -> Intent) {
        assertTrue(waitFor { list.childCount == 3 })
        val rows = (0 until 3).map { texts(list.getChildAt(it)) }
        assertEquals(listOf(listOf("1위", "name2", "", "10점"), listOf("2위", "name3", "", "7점"), listOf("3위", "name1", "", "3점")), rows)

        (list.getChildAt(0).findViewById<View>(R.id.worldCupImageView).parent.parent as View).performClick()
        val profile = started()
        assertEquals(ShowProfileActivity::class.java.name, profile.component?.className)
        assertEquals("item2_today_in_beauty", profile.getStringExtra("BOARD_NAME"))
        assertEquals("item2", (profile.getSerializableExtra("WORLDCUP_ITEM") as WorldCupItem).id)
    }

    @Test
    fun rankingScreenFromTheGameEnd() {
        // the extras the game's ranking button puts
        val intent = Intent().putExtra("INFO", WhatTodayInfo().apply { whatTodayJsonPath = "today_in_beauty" }).putExtra("WORLDCUP_ID", "item2")
        val ranking = Robolectric.buildActivity(WorldcupItemRankingActivity::class.java, intent).setup().visible().get()
        idle()
        assertRankedAndOpensProfile(ranking.findViewById(R.id.recyclerView)) { shadowOf(ranking).nextStartedActivity }
    }

    @Test
    fun rankingTabOfTheMainScreen() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().visible().get()
        idle()
        main.findViewById<TabLayout>(R.id.tabs).getTabAt(1)!!.select()
        idle()
        val fragment = main.supportFragmentManager.fragments.filterIsInstance<RankingFragment>().single()
        assertRankedAndOpensProfile(fragment.requireView().findViewById(R.id.recyclerView)) { shadowOf(main).nextStartedActivity }
    }
}
