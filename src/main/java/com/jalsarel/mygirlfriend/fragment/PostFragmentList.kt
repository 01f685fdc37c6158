/*
 * Shows game entries for one category in a RecyclerView and filters them by name from a
 * SearchView. On activity creation, initView builds the single category entry first. If the shared
 * GlobalData worldcup list is non-null but empty, it is filled from the Firebase
 * worldcup/today_in_beauty node before init runs; otherwise init runs at once. init builds a JSON
 * file name, then fetches game info over Retrofit, and the reply becomes the adapter's data.
 * Tapping an entry loads that worldcup item from Firebase, then hands its id to the subclass's
 * startActivity.
 */
package com.jalsarel.mygirlfriend.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ezhome.rxfirebase2.database.RxFirebaseDatabase
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.jalsarel.mygirlfriend.R
import com.jalsarel.mygirlfriend.adapter.CommentRecyclerViewAdapter
import com.jalsarel.mygirlfriend.model.GlobalData
import com.jalsarel.mygirlfriend.model.WhatTodayInfo
import com.jalsarel.mygirlfriend.model.WorldCupItem
import com.jalsarel.mygirlfriend.util.Log
import com.jalsarel.mygirlfriend.util.RetrofitBuilder
import com.jalsarel.mygirlfriend.util.WhatTodayGameInfo
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import rx.Subscription

abstract class PostFragmentList : Fragment(), SearchView.OnQueryTextListener {
    private var mLayoutManager: RecyclerView.LayoutManager? = null
    /**
     * Set by check just before startActivity is called, so subclasses can read it there.
     */
    var mWorldcupItem: WorldCupItem? = null
    private var commentRecyclerViewAdapter: CommentRecyclerViewAdapter? = null
    private  var whatTodayInfo: WhatTodayInfo? = null
    /**
     * Replaced with the selected category's path on each tap, before check uses it as the Firebase
     * category.
     */
    var jsonPath: String = "today_in_beauty"
    private var curRoundStrings : ArrayList<String> = ArrayList()
    protected val whatTodayInfoArrayList: ArrayList<WhatTodayInfo> = ArrayList()
    var whatTodayGameInfoArrayList: ArrayList<WhatTodayGameInfo>? = ArrayList()

    /**
     * Stays null until getLanguage runs. getWhatTodayGameInfo asserts it is non-null, so
     * getLanguage must come first.
     */
    private var jsonString: String? = null
    private var worldcupSubscription: Subscription? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        return inflater.inflate(R.layout.fragment_post_list, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        initView()
        Log.d(TAG, "firebaseWorldcupItemList : "+ GlobalData.firebaseWorldcupItemList)
        // An empty list triggers a fetch, and init is deferred until Firebase delivers. A list
        // that is already filled, for example on a second visit, skips the network read.
        if(GlobalData.firebaseWorldcupItemList != null && GlobalData.firebaseWorldcupItemList.size <= 0) {
            getFirebaseWorldcupItemList()
        } else{
            init()
        }
        // The game info request is asynchronous, so this layout manager is in place before
        // setRecyclerViewLayoutManager attaches an adapter.
        mLayoutManager = LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).let {
            it.layoutManager = mLayoutManager
        }

        requireView().findViewById<RecyclerView>(R.id.recyclerView).scrollToPosition(0)
    }


    /**
     * Order matters here, because getLanguage sets jsonString, which getWhatTodayGameInfo then
     * reads. Both rely on whatTodayInfo, which initView sets.
     */
    fun init() {
        getLanguage()
        getWhatTodayGameInfo()
    }


    fun getFirebaseWorldcupItemList() {
        val databaseReference =
            FirebaseDatabase.getInstance().getReference("worldcup").child("today_in_beauty")

        // Items are appended to the shared list as each child arrives. The child stream never
        // completes, so init runs on the first whole value, delivered after the children already
        // there; the adapter never sees a list that is still filling.
        worldcupSubscription = RxFirebaseDatabase.getInstance().observeChildAdded(databaseReference)
            .doOnCompleted {
                init()
                Log.d(TAG, "doOnCompleted")
            }
            .subscribe({ next ->
                val worldcupItem: WorldCupItem? = next.dataSnapshot.getValue(WorldCupItem::class.java)

                if (worldcupItem != null) {
                    GlobalData.firebaseWorldcupItemList.add(worldcupItem)
                }

                Log.d(TAG, "worldcupItem : $worldcupItem")
            },
                    { throwable ->
                        Log.d(TAG, "it.message " + throwable.message)
                    })
        databaseReference.addListenerForSingleValueEvent(object : ValueEventListener {
            override fun onDataChange(dataSnapshot: DataSnapshot) = init()
            override fun onCancelled(databaseError: DatabaseError) = init()
        })
    }

    override fun onDestroyView() {
        // Stops child events from appending to the shared list after the view is gone.
        worldcupSubscription?.unsubscribe()
        super.onDestroyView()
    }

    fun initView() {
        whatTodayInfoArrayList.clear()
        whatTodayInfoArrayList.add(WhatTodayInfo(getString(R.string.app_name), "http://cdn.example/worldcup/girl.jpg", "today_in_beauty"))

        // The list holds exactly one entry, so this is always the today_in_beauty category.
        whatTodayInfo = whatTodayInfoArrayList[0]
        curRoundStrings.clear()
        for(whatTodayInfo in whatTodayInfoArrayList) {
            curRoundStrings.add(whatTodayInfo.koName)
        }

        requireView().findViewById<SearchView>(R.id.searchView).let {
            it.setOnQueryTextListener(this@PostFragmentList)
        }
    }



    fun setRecyclerViewLayoutManager() {

        // The list is null when the response had no body. In that case no adapter is attached and
        // the list stays empty.
        if(whatTodayGameInfoArrayList != null) {
            commentRecyclerViewAdapter =
                CommentRecyclerViewAdapter(whatTodayInfo, GlobalData.firebaseWorldcupItemList, whatTodayGameInfoArrayList , context!!)
            commentRecyclerViewAdapter?.setOnOkClickListener { v, position, id ->
                requireView().findViewById<SearchView>(R.id.searchView).let {
                    it.isIconified = true
                }

                // The path always comes from the single whatTodayInfo entry, not from the tapped
                // row.
                jsonPath = whatTodayInfo!!.whatTodayJsonPath!!

                Log.d(TAG, "whatTodayInfo jsonPath " + jsonPath)
                Log.d(TAG, "whatTodayInfo id " + id)
                check(jsonPath, id)
            }

            requireView().findViewById<RecyclerView>(R.id.recyclerView).let {
                it.adapter = commentRecyclerViewAdapter
            }
        }
    }

    private fun check(category: String, worldcupItemId: Int) {
        Log.d(TAG, "check()")
        val database = FirebaseDatabase.getInstance()
        val ref = database.reference
        // Reads worldcup/<category>/<id> once. For example, category today_in_beauty with id 3
        // reads worldcup/today_in_beauty/3.
        ref.child("worldcup").child(category).child(worldcupItemId.toString()).addListenerForSingleValueEvent(object : ValueEventListener {
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                mWorldcupItem = dataSnapshot.getValue(WorldCupItem::class.java)
                if(mWorldcupItem != null) {
                    // The id is passed on as the position. A missing node deserializes to null,
                    // and then nothing opens.
                    startActivity(worldcupItemId)
                }
            }

            override fun onCancelled(databaseError: DatabaseError) {
                Log.w(TAG, "getWorldcupItem:onCancelled", databaseError.toException())
            }
        })
    }


    fun getWhatTodayGameInfo() {
        Log.d(TAG, "jsonString : " + jsonString!!)


        val client = RetrofitBuilder.buildGoogleRetrofitManager()
        // With the default path, the request names the file today_in_beauty_ko.json together with
        // the same path.
        client.whatTodayJsonParser(jsonString, whatTodayInfo!!.whatTodayJsonPath)
            .enqueue(object : Callback<ArrayList<WhatTodayGameInfo>>{
                override fun onResponse(
                    call: Call<ArrayList<WhatTodayGameInfo>>,
                    response: Response<ArrayList<WhatTodayGameInfo>>
                ) {
                    Log.d(TAG, "whatTodayGameInfos : " +response.body())
                    // Stored before the isAdded check, so a reply that arrives after detachment
                    // still updates the list but builds no adapter.
                    whatTodayGameInfoArrayList = response.body()
                    if (!isAdded) return
                    setRecyclerViewLayoutManager()
                }

                override fun onFailure(
                    call: Call<ArrayList<WhatTodayGameInfo>>,
                    t: Throwable
                ) {
                    if (!isAdded) return
                    Toast.makeText(context, "failed", Toast.LENGTH_SHORT).show()
                }
            })
    }

    abstract fun startActivity(position: Int)

    /**
     * Returning false leaves submission to the SearchView's default handling. Filtering happens
     * only on text change.
     */
    override fun onQueryTextSubmit(query: String): Boolean {
        return false
    }

    override fun onQueryTextChange(newText: String): Boolean {
        // Nothing to filter while the list is null, for example after an empty response or before
        // any reply has arrived.
        val filteredModelList = filter(whatTodayGameInfoArrayList ?: return false, newText)
        commentRecyclerViewAdapter?.setFilter(filteredModelList)
        return true
    }

    private fun filter(models: List<WhatTodayGameInfo>, query: String): List<WhatTodayGameInfo> {
        // Matching is a case-insensitive substring test. For example, "Ab" matches "cab", and an
        // empty query keeps every entry.
        val lowercaseQuery = query.lowercase()

        val filteredModelList: MutableList<WhatTodayGameInfo> = ArrayList()
        for (model in models) {
            // Each model's name must be non-null, or this throws.
            val text: String = model.name!!.lowercase()
            if (text.contains(lowercaseQuery)) {
                filteredModelList.add(model)
            }

        }
        return filteredModelList
    }

    fun getLanguage() {

        // The when has only an else branch, so jsonString is always the category path plus
        // _ko.json, whatever jsonPath holds.
        when (jsonPath) {
            else -> jsonString = "${whatTodayInfo!!.whatTodayJsonPath}_ko.json"
        }
    }

    companion object {
        private val TAG = PostFragmentList::class.java.simpleName
    }

}
