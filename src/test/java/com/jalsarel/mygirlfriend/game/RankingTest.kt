/*
 * Robolectric tests of the world-cup ranking list, reached from the ranking activity the game's
 * end screen opens and from the second tab of the main screen. Before each test a signed-in user
 * and three items scored 3, 10 and 7 are seeded. A shared check reads the three rows and taps the
 * top row's picture to confirm the profile intent. A third test drives the two ranking adapters
 * directly. It checks that a row rebound to another item keeps that item's picture while an
 * earlier picture lookup is still pending.
 */
package com.jalsarel.mygirlfriend.game

import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.google.firebase.storage.FirebaseStorage
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.jalsarel.mygirlfriend.R
import com.jalsarel.mygirlfriend.activity.ShowProfileActivity
import com.jalsarel.mygirlfriend.fragment.RankingFragment
import com.jalsarel.mygirlfriend.game.GameData.idle
import com.jalsarel.mygirlfriend.game.GameData.items
import com.jalsarel.mygirlfriend.game.GameData.png
import com.jalsarel.mygirlfriend.game.GameData.texts
import com.jalsarel.mygirlfriend.game.GameData.waitFor
import com.jalsarel.mygirlfriend.adapter.RankingListAdapter
import com.jalsarel.mygirlfriend.adapter.RankingRecyclerAdapter
import com.jalsarel.mygirlfriend.model.GlobalData
import com.jalsarel.mygirlfriend.model.WhatTodayInfo
import com.jalsarel.mygirlfriend.model.WorldcupItemWithRank
import com.jalsarel.mygirlfriend.util.WhatTodayGameInfo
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
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class RankingTest {

    @Before
    fun seed() {
        GameData.signedInUser()
        // The expected rows below read these as scores in argument order. name2 with 10 ranks
        // first, name3 with 7 second and name1 with 3 third.
        items(3, 10, 7)
    }

    /** Rows hold rank, name, content and score, highest score first; tapping the top item's image opens its profile. */
    private fun assertRankedAndOpensProfile(list: RecyclerView, started: () -> Intent) {
        // Rows arrive asynchronously, so the check polls until all three are laid out instead of
        // reading at once.
        assertTrue(waitFor { list.childCount == 3 })
        val rows = (0 until 3).map { texts(list.getChildAt(it)) }
        // The content column is expected empty in every row, and rank and score carry their text
        // suffixes.
        assertEquals(listOf(listOf("1위", "name2", "", "10점"), listOf("2위", "name3", "", "7점"), listOf("3위", "name1", "", "3점")), rows)

        (list.getChildAt(0).findViewById<View>(R.id.worldCupImageView).parent.parent as View).performClick()
        // The click above goes to the picture's grandparent, the view the row's tap is expected
        // on. started() then returns whatever activity that tap launched.
        val profile = started()
        assertEquals(ShowProfileActivity::class.java.name, profile.component?.className)
        // The board name joins the item id and the json path with an underscore, so item2 and
        // today_in_beauty give item2_today_in_beauty.
        assertEquals("item2_today_in_beauty", profile.getStringExtra("BOARD_NAME"))
        assertEquals("item2", (profile.getSerializableExtra("WORLDCUP_ITEM") as WorldCupItem).id)
    }

    @Test
    fun rankingScreenFromTheGameEnd() {
        // the extras the game's ranking button puts
        val intent = Intent().putExtra("INFO", WhatTodayInfo().apply { whatTodayJsonPath = "today_in_beauty" }).putExtra("WORLDCUP_ID", "item2")
        val ranking = Robolectric.buildActivity(WorldcupItemRankingActivity::class.java, intent).setup().visible().get()
        // Pending work runs after setup so the rows exist before they are read.
        idle()
        assertRankedAndOpensProfile(ranking.findViewById(R.id.recyclerView)) { shadowOf(ranking).nextStartedActivity }
    }

    /** A row shown again for item b while item a's picture address is still on its way keeps b's picture. */
    @Test
    fun aLatePictureAddressDoesNotLandOnAReusedRow() {
        val storage = FirebaseStorage.getInstance().reference.child("worldcup/today_in_beauty")
        // The two pictures differ in width, 8 and 16, so a row's bitmap width shows which picture
        // it ended up with.
        storage.child("a.png").putBytes(png(8))
        storage.child("b.png").putBytes(png(16))
        idle()
        val info = WhatTodayInfo().apply { whatTodayJsonPath = "today_in_beauty" }
        val rows = arrayListOf("a", "b").mapIndexedTo(ArrayList()) { i, name ->
            WorldcupItemWithRank().apply { whatTodayGameInfo = WhatTodayGameInfo().apply { id = i + 1; imagePath = "stars/$name.png" } }
        }
        val context = RuntimeEnvironment.getApplication()
        val parent = FrameLayout(context)
        // Waits until the row's image has a drawable, then returns its bitmap width: 8 for a, 16
        // for b.
        fun pictureWidth(row: View) = row.findViewById<ImageView>(R.id.number_imageView).let { image ->
            assertTrue(waitFor { image.drawable != null })
            (image.drawable as BitmapDrawable).bitmap.width
        }

        // The list adapter is exercised first, with convertView reuse as a ListView performs it.
        val listAdapter = RankingListAdapter(context, rows, info)
        pictureWidth(listAdapter.getView(1, null, parent)!!)  // b's address is known from now on
        // A fresh row is made for a, which starts a's lookup. The same view is then handed back
        // for b before a's result can arrive.
        val row = listAdapter.getView(0, null, parent)!!
        listAdapter.getView(1, row, parent)
        // 16 means b's picture stayed; 8 would mean a's late result overwrote the reused row.
        assertEquals(16, pictureWidth(row))

        // the recycler rows take b's address from the loaded items, a's from storage
        GlobalData.firebaseWorldcupItemList.clear()
        // Index 0 gets no address, so a must still be looked up. b's position, index 1, already
        // holds the storage download URL.
        GlobalData.firebaseWorldcupItemList += listOf(WorldCupItem(), WorldCupItem().apply { starImagePath = storage.child("b.png").downloadUrl.result.toString() })
        val recyclerAdapter = RankingRecyclerAdapter(info, rows, context)
        val holder = recyclerAdapter.createViewHolder(parent, 0)
        // One holder is bound to a and straight after to b, the RecyclerView form of reusing a
        // row.
        recyclerAdapter.bindViewHolder(holder, 0)
        recyclerAdapter.bindViewHolder(holder, 1)
        assertEquals(16, pictureWidth(holder.itemView))
    }

    @Test
    fun rankingTabOfTheMainScreen() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().visible().get()
        idle()
        // Tab index 1 is the ranking tab. The idle after it lets the fragment attach and load.
        main.findViewById<TabLayout>(R.id.tabs).getTabAt(1)!!.select()
        idle()
        // single() fails unless the tab created exactly one RankingFragment.
        val fragment = main.supportFragmentManager.fragments.filterIsInstance<RankingFragment>().single()
        assertRankedAndOpensProfile(fragment.requireView().findViewById(R.id.recyclerView)) { shadowOf(main).nextStartedActivity }
    }
}
