/*
 * Reads the worldcup item, game info and json path lazily from the launching intent. The item is
 * required; the other two have defaults. onCreate fills ViewPagerAdapter with the new and ranking
 * fragments, then ties the TabLayout to the pager, so tab labels come from the adapter's titles.
 * The search menu action opens WallPaperMainActivity with the item's name.
 */
package com.jalsarel.mygirlfriend.post

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.jalsarel.mygirlfriend.BaseActivity
import com.jalsarel.mygirlfriend.R
import com.jalsarel.mygirlfriend.model.WorldCupItem
import com.jalsarel.mygirlfriend.util.Log
import com.jalsarel.mygirlfriend.util.WhatTodayGameInfo
import com.jalsarel.mygirlfriend.wallpaper.WallPaperMainActivity

/**
 * Posts of one worldcup item: the newest posts (PostNewFragment) and the posts with the most harts
 * (PostRankingFragment) as tabs over a ViewPager. The fragments read the item, the game info and the
 * json path from here.
 */
class PostMainActivity : BaseActivity() {

    companion object {
        internal val TAG = PostMainActivity::class.java.simpleName
    }

    /**
     * Throws if the launching intent lacks the WORLDCUP_ITEM extra; the fragments read it first.
     */
    val mWorldcupItem: WorldCupItem by lazy { intent.getSerializableExtra("WORLDCUP_ITEM") as WorldCupItem }

    /**
     * Callers that do not pass GAME_INFO (ShowProfileActivity) get an empty game info.
     */
    val mGameItem: WhatTodayGameInfo by lazy {
        // The safe cast means a missing extra, or one of another type, gives an empty
        // WhatTodayGameInfo instead of throwing.
        intent.getSerializableExtra("GAME_INFO") as? WhatTodayGameInfo ?: WhatTodayGameInfo()
    }

    /**
     * Without an INFO extra the path is today_in_beauty.
     */
    val jsonPath: String by lazy { intent.getStringExtra("INFO") ?: "today_in_beauty" }

    private var viewPager: ViewPager? = null
    private var tabLayout: TabLayout? = null
    /**
     * mFragmentList and mFragmentTitleList are parallel: index i of each belongs to the same tab,
     * and addFrag is the only place that adds to them, always to both.
     */
    private val mFragmentList = ArrayList<Fragment>()
    private val mFragmentTitleList = ArrayList<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_post_main)
        title = getString(R.string.activity_post_main_label)

        // Logging mWorldcupItem evaluates its lazy value, so a launch without WORLDCUP_ITEM throws
        // here in onCreate.
        Log.d(TAG, "mWorldcupItem : $mWorldcupItem")
        Log.d(TAG, "jsonPath : $jsonPath")

        viewPager = findViewById<ViewPager>(R.id.viewpager)
        setupViewPager(viewPager!!)
        tabLayout = findViewById<TabLayout>(R.id.tabs)
        tabLayout!!.setupWithViewPager(viewPager)
    }

    private fun setupViewPager(viewPager: ViewPager) {
        val adapter = ViewPagerAdapter(supportFragmentManager)
        // The order of addFrag calls is the tab order: position 0 is the new posts tab, position 1
        // is the ranking tab.
        adapter.addFrag(PostNewFragment(), getString(R.string.post_tab_new))
        adapter.addFrag(PostRankingFragment(), getString(R.string.post_tab_ranking))
        viewPager.adapter = adapter
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_post_main, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_search -> {
                val intent = Intent(this, WallPaperMainActivity::class.java)
                // Only the item's name is passed on, as GAME_INFO_NAME.
                intent.putExtra("GAME_INFO_NAME", mWorldcupItem.name)
                startActivity(intent)
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Inner, so it reads and fills the activity's own fragment and title lists.
     */
    inner class ViewPagerAdapter(manager: FragmentManager) : FragmentPagerAdapter(manager) {
        override fun getItem(position: Int): Fragment {
            // The same fragment instance is returned for a position every time it is asked.
            return mFragmentList[position]
        }

        override fun getCount(): Int {
            return mFragmentList.size
        }

        fun addFrag(fragment: Fragment, title: String) {
            mFragmentList.add(fragment)
            mFragmentTitleList.add(title)
        }

        override fun getPageTitle(position: Int): CharSequence {
            return mFragmentTitleList[position]
        }
    }
}
