/*
 * Shows WorldCupItem entries loaded from Firebase as a ranked list sorted by score, with a banner
 * ad and an interstitial ad. onCreate reads the intent extras, attaches the inner adapter to the
 * RecyclerView, starts the Firebase subscription and begins loading ads. The subscription refills
 * the shared worldCupItemList, sorts it and notifies the adapter, which reads that same list for
 * its count and rows. Each row gets a RankingPresenter built with the adapter as its
 * RankingContract.View, and the adapter's imageClick opens ShowProfileActivity. The subscription
 * is kept in a CompositeSubscription that onDestroy clears, and the banner view is paused, resumed
 * and destroyed along with the activity.
 */
package com.jalsarel.mygirlfriend.ranking

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.admixer.ads.AdInfo
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.jalsarel.mygirlfriend.BaseActivity
import com.jalsarel.mygirlfriend.R
import com.jalsarel.mygirlfriend.activity.ShowProfileActivity
import com.jalsarel.mygirlfriend.databinding.CardRankingFunctionBinding
import com.jalsarel.mygirlfriend.fragment.presenter.RankingContract
import com.jalsarel.mygirlfriend.fragment.presenter.RankingPresenter
import com.jalsarel.mygirlfriend.model.WhatTodayInfo
import com.jalsarel.mygirlfriend.model.WorldCupItem
import com.jalsarel.mygirlfriend.util.FirebaseHelper
import com.jalsarel.mygirlfriend.util.Log
import java.util.Collections
import kotlinx.android.synthetic.main.worldcup_rank_activity.*
import rx.Observable
import rx.subscriptions.CompositeSubscription

class WorldcupItemRankingActivity : BaseActivity() {
    /**
     * Reads worldCupItemList through the outer instance on every call, so each change to that list
     * needs a notifyDataSetChanged to show up.
     */
    private var adapter: MyAdapter = MyAdapter()
    private val subscriptions : CompositeSubscription by lazy { CompositeSubscription() }
    /**
     * Shared state: the Firebase callback clears and refills it, then sorts it in place, and the
     * adapter indexes into it.
     */
    private var worldCupItemList : ArrayList<WorldCupItem> = arrayListOf()
    /**
     * Falls back to 0 when the extra is absent; in this class it is only logged.
     */
    private var worldCupId = 0

    private val interstitialAd : InterstitialAd by lazy { InterstitialAd(this) }
    /**
     * Lazy so the intent is read on first use in showProfile, not during construction; defaults to
     * 0 and is passed on unchanged as the "INFO" extra.
     */
    private val whatTodayInfoIndex : Int by lazy { intent.getIntExtra("INFO", 0) }
    /**
     * This path is both the Firebase query path and the suffix of each profile's board name.
     */
    private val whatTodayInfo = WhatTodayInfo().apply {
        whatTodayJsonPath = "today_in_beauty"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.worldcup_rank_activity)

        worldCupId = intent.getIntExtra("WORLDCUP_ID", 0)
        Log.d(TAG, "onCreate worldCupId : " + worldCupId)

        // init runs first so the adapter is attached before the subscription can call
        // notifyDataSetChanged.
        init()
        getWorldCupItemList()
        addInterstitialView()
        addBannerView()
    }

    companion object {
        private val TAG = WorldcupItemRankingActivity::class.java.simpleName
    }

    fun init() {
        // Vertical and not reversed, so list index 0, the top score, is drawn at the top.
        recyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        recyclerView.adapter = adapter
    }

    private fun addBannerView() {
        val adInfo = AdInfo("YOUR_ADMIXER_MEDIA_KEY");
        adInfo.setMaxRetryCountInSlot(-1);
        adView.setAdInfo(adInfo, this);

        adInfo.setAdapterAdInfo("admob","adSize","SMART_BANNER"); // 어댑별 세부 설정
        adInfo.setAdapterAdInfo("cauly","bannerHeight","Fixed_50"); // 어댑별 세부 설정
        adInfo.setAdapterAdInfo("facebook","adSize","BANNER_HEIGHT_50"); // 어댑별 세부 설정
    }

    private fun addInterstitialView() {
        interstitialAd.adUnitId = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"

        interstitialAd.adListener = object : AdListener() {
            // Shows the interstitial as soon as it loads, with no user action, over the ranking
            // list.
            override fun onAdLoaded() {
                // Code to be executed when an ad finishes loading.
                interstitialAd.show()
            }

            override fun onAdFailedToLoad(errorCode: Int) {
                // Code to be executed when an ad request fails.
            }

            override fun onAdOpened() {
                // Code to be executed when the ad is displayed.
            }

            override fun onAdLeftApplication() {
                // Code to be executed when the user has left the app.
            }

            override fun onAdClosed() {
                // Code to be executed when the interstitial ad is closed.
            }
        }
        val adRequest = AdRequest.Builder().build()

        // Load interstitial ad.
        interstitialAd.loadAd(adRequest)
    }


    private fun getWorldCupItemList() {
        Log.d(TAG, "getWorldCupItemList")

        // The elvis fallback applies only if the path is null, which the initializer above
        // prevents.
        val subscription = FirebaseHelper.getWorldCupItemList(whatTodayInfo.whatTodayJsonPath ?: "")
                .flatMap({
                    worldCupItemList.clear()
                    it.children.forEach {
                        // A child that cannot be mapped to WorldCupItem throws here, which ends
                        // the stream through the error handler below; that handler notifies the
                        // adapter of the list as it was left.
                        worldCupItemList.add(it.getValue(WorldCupItem::class.java)!!)
                    }
                    Observable.just("")

                })
                .subscribe({
                    // highest score first
                    Collections.sort(worldCupItemList, Collections.reverseOrder(RankingComparator()))
                    Log.d(TAG, "getWorldCupItemList list : " + worldCupItemList.toString())
                    Log.d(TAG, "getWorldCupItemList subscribe !!!!")
                    adapter.notifyDataSetChanged()
                }) {
                    // Still notifies, so any rows added before the failure are shown, unsorted.
                    Log.d(TAG, "it.message11 " + it.message)
                    adapter.notifyDataSetChanged()
                }

        // Held here so onDestroy can unsubscribe it.
        subscriptions.add(subscription)
    }

    /**
     * Orders by ascending score and treats equal scores as equal; since Collections.sort is
     * stable, tied items keep their Firebase order even after reverseOrder.
     */
    private inner class RankingComparator : Comparator<WorldCupItem> {
        override fun compare(left: WorldCupItem, right: WorldCupItem): Int {
            val leftScore = left.score
            val rightScore = right.score

            // Example: scores 3 and 7 give -1, so 3 sorts first ascending; reversed, the list 3,
            // 7, 5 becomes 7, 5, 3.
            return if (leftScore < rightScore) {
                -1
            } else if (leftScore > rightScore) {
                1
            } else {
                0
            }
        }
    }

    private fun showProfile(worldCupItem : WorldCupItem) {
        val intent = Intent(this, ShowProfileActivity::class.java)
        // A String plus a Char appends the character, so id 12 gives "12_today_in_beauty".
        val boardName = worldCupItem.id.toString() + '_' + whatTodayInfo.whatTodayJsonPath
        intent.putExtra("INFO", whatTodayInfoIndex)
        intent.putExtra("BOARD_NAME", boardName)
        intent.putExtra("WORLDCUP_ITEM", worldCupItem)

        startActivity(intent)
    }


    inner class MyAdapter : RecyclerView.Adapter<MyViewHolder>(), RankingContract.View {
        override fun imageClick(worldCupItem: WorldCupItem) {
            Log.d(TAG, "imageClick : " + worldCupItem)

            showProfile(worldCupItem)
        }

        override fun nameClick(worldCupItem: WorldCupItem) {
        }

        override fun getItemCount(): Int {
            return worldCupItemList.size
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
            val view = LayoutInflater.from(this@WorldcupItemRankingActivity).inflate(R.layout.card_ranking_function, parent, false)
            return MyViewHolder(view)
        }

        override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
            Log.d(TAG, "position: " + position)
            // Ranks are 1-based, so position 0 shows 1; tied scores still get distinct ranks.
            holder.binding.index = position + 1
            holder.binding.worldCupItem = worldCupItemList[position]
            // A new presenter is built on every bind, with this adapter as the view and the
            // activity as the second argument.
            holder.binding.presenter = RankingPresenter(this, this@WorldcupItemRankingActivity)
            holder.binding.executePendingBindings()
        }
    }

    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)  {
        /**
         * bind returns null for a view that is not a data-binding layout, and the !! then throws.
         */
        val binding : CardRankingFunctionBinding = DataBindingUtil.bind(itemView)!!
    }

    override fun onResume() {
        super.onResume()
        adView.onResume()
    }

    override fun onPause() {
        // The ad view is paused before the activity's own pause runs.
        adView.onPause()
        super.onPause()
    }


    override fun onDestroy() {
        Log.d(TAG, "onDestroy()")

        // clear() unsubscribes pending Firebase work so no callback can notify the adapter after
        // destruction.
        subscriptions.clear()
        adView.onDestroy()
        super.onDestroy()
    }

}
