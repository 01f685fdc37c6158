/*
 * Shows a ranked list of items fetched through FirebaseHelper, and opens a profile screen when an
 * item's image is tapped. Once the activity is created, the RecyclerView gets its layout manager
 * and the inner adapter. A subscription then refills the shared list from the snapshot, sorts it
 * by descending score and redraws. The adapter reads that same list for its count and rows, and
 * handles clicks through a presenter built for each row. The subscription is cleared when the view
 * is destroyed.
 */
package com.jalsarel.mygirlfriend.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jalsarel.mygirlfriend.R
import com.jalsarel.mygirlfriend.activity.ShowProfileActivity
import com.jalsarel.mygirlfriend.databinding.WhatTodayItemBinding
import com.jalsarel.mygirlfriend.fragment.presenter.RankingContract
import com.jalsarel.mygirlfriend.fragment.presenter.RankingPresenter
import com.jalsarel.mygirlfriend.model.WhatTodayInfo
import com.jalsarel.mygirlfriend.model.WorldCupItem
import com.jalsarel.mygirlfriend.util.FirebaseHelper
import com.jalsarel.mygirlfriend.util.Log
import java.util.Collections
import rx.Observable
import rx.subscriptions.CompositeSubscription

/**
 * A simple [Fragment] subclass.
 *
 */
class RankingFragment : Fragment() {

    companion object {
        val TAG: String = RankingFragment::class.java.simpleName
    }

    /**
     * Lazy, so the composite is created on the first load; clear() in onDestroyView unsubscribes
     * what it holds but leaves the composite usable for a later load.
     */
    private val subscriptions by lazy { CompositeSubscription() }


    /**
     * The only source of rows for the adapter; it is mutated in place, so the adapter, which reads
     * it by index, sees each refill.
     */
    private var worldCupItemList = arrayListOf<WorldCupItem>()

    private var adapter: MyAdapter = MyAdapter()

    /**
     * This path is used both for the fetch and as the suffix of the board name passed to the
     * profile screen.
     */
    private val whatTodayInfo: WhatTodayInfo = WhatTodayInfo().apply {
        this.whatTodayJsonPath = "today_in_beauty"
    }

    /**
     * Orders items by ascending score, and ties return 0; below it is wrapped in reverseOrder, so
     * scores 3, 9, 5 end up as 9, 5, 3.
     */
    private inner class RankingComparator : Comparator<WorldCupItem> {
        override fun compare(left: WorldCupItem, right: WorldCupItem): Int {
            val leftScore = left.score
            val rightScore = right.score
            return if (leftScore < rightScore) {
                -1
            } else if (leftScore > rightScore) {
                1
            } else {
                0
            }
        }

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_ranking, container, false)
    }

    /**
     * Runs here rather than in onCreateView because init looks up the RecyclerView through
     * requireView(), which needs the inflated view.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        init()
        loadRanking()
    }

    fun init() {
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
    }

    private fun loadRanking() {
        getWorldCupItemList()
    }

    private fun getWorldCupItemList() {
        Log.d(TAG, "getWorldCupItemList")
        // The flatMap turns each snapshot into a single placeholder emission, so the data reaches
        // the success callback only through worldCupItemList; a null path falls back to an empty
        // string.
        val subscription = FirebaseHelper.getWorldCupItemList(whatTodayInfo.whatTodayJsonPath ?: "")
                .flatMap { dataSnapshot ->
                    worldCupItemList.clear()
                    // Clearing before refilling means each new snapshot replaces the list instead
                    // of appending duplicates; a child that maps to null throws here and reaches
                    // the error callback, which shows the list as it was left.
                    dataSnapshot.children.mapTo(worldCupItemList) {
                        it.getValue(WorldCupItem::class.java)!!
                    }
                    Observable.just("")
                }.subscribe({
                    // highest score first
                    Collections.sort(worldCupItemList, Collections.reverseOrder(RankingComparator()))
                    Log.d(TAG, "getWorldCupItemList list : ${worldCupItemList.toString()}")
                    Log.d(TAG, "getWorldCupItemList subscribe !!!!")
                    adapter.notifyDataSetChanged()
                }, {
                    Log.d(TAG, "it.message11 ${it.message}")
                    adapter.notifyDataSetChanged()
                })
        // Added to the composite, which is cleared with the view that this load fills.
        subscriptions.add(subscription)
    }

    override fun onDestroyView() {
        subscriptions.clear()
        super.onDestroyView()
    }


    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val binding: WhatTodayItemBinding = DataBindingUtil.bind(itemView)!!
    }

    /**
     * The adapter also serves as the contract's view, so the presenter built for each row calls
     * back into it for image and name clicks.
     */
    inner class MyAdapter : RecyclerView.Adapter<MyViewHolder>(), RankingContract.View {

        override fun imageClick(worldCupItem: WorldCupItem) {
            Log.d(TAG, "imageClick : $worldCupItem")
            showProfile(worldCupItem)
        }

        override fun nameClick(worldCupItem: WorldCupItem) {
        }

        override fun getItemCount(): Int {
            return worldCupItemList.size
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
            val view = LayoutInflater.from(activity).inflate(R.layout.what_today_item, parent, false)
            return MyViewHolder(view)
        }

        override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
            Log.d(TAG, "position: $position")
            // Ranks are 1-based: position 0, which holds the highest score after sorting, is shown
            // as 1.
            holder.binding.index = position + 1
            holder.binding.worldCupItem = worldCupItemList[position]
            // A new presenter is built on every bind; if the fragment has no activity, the row
            // gets a null presenter.
            holder.binding.presenter = activity?.let { RankingPresenter(this, it) }
            holder.binding.executePendingBindings()
        }

    }

    private fun showProfile(item: WorldCupItem) {
        val intent = Intent(activity, ShowProfileActivity::class.java).apply {
            // For example, an item with id 7 gives the board name "7_today_in_beauty".
            putExtra("BOARD_NAME", "${item.id}_${whatTodayInfo.whatTodayJsonPath}")
            putExtra("WORLDCUP_ITEM", item)
        }
        startActivity(intent)
    }

}
