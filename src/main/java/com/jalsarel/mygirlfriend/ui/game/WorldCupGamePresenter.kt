/*
 * Loads world cup items from Firebase Realtime Database for the game view. worldCupItemList reads
 * the children at the given path under worldcup, turns each child into a WorldCupItem, and passes
 * the resulting list to the view. getWhatTodayInfoList fills a shared GlobalData list once and
 * shows a progress dialog while it loads. Both loads add their subscriptions to one
 * CompositeDisposable, which the view clears through clearDisposable.
 */
package com.jalsarel.mygirlfriend.ui.game

import android.app.Activity

import com.androidhuman.rxfirebase2.database.RxFirebaseDatabase
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.jalsarel.mygirlfriend.model.GlobalData
import com.jalsarel.mygirlfriend.model.WhatTodayInfo
import com.jalsarel.mygirlfriend.model.WorldCupItem
import com.jalsarel.mygirlfriend.util.Log

import io.reactivex.disposables.CompositeDisposable

class WorldCupGamePresenter(private val view: WorldCupGameContract.View)
    : WorldCupGameContract.Presenter {

    companion object {
        val TAG: String = WorldCupGamePresenter::class.java.simpleName
        private const val DELAY_TIME: Int = 1000
    }

    override fun start() {
    }

    /**
     * clear() disposes the current subscriptions but leaves the container usable, so later loads
     * can still add their subscriptions.
     */
    private val compositeDisposable: CompositeDisposable by lazy { CompositeDisposable() }


    override fun clearDisposable() {
        compositeDisposable.clear()
    }

    private fun getActivity(): Activity {
        return (view as Activity)
    }

    private val database: FirebaseDatabase by lazy { FirebaseDatabase.getInstance() }
    /**
     * Reading database here resolves the lazy instance as soon as the presenter is constructed.
     */
    private val worldcupReference: DatabaseReference = database.getReference("worldcup")
    private val whatTodayInfoReference: DatabaseReference = FirebaseDatabase.getInstance().getReference("whatTodayInfo")

    private fun getWhatTodayInfoList() {
        // GlobalData acts as a process-wide cache. A non-empty list counts as already loaded, so
        // nothing is fetched.
        if (GlobalData.whatTodayInfoList.isNotEmpty()) return

        // The progress dialog is shown on subscribe and hidden after either success or error.
        val disposable = RxFirebaseDatabase.data(whatTodayInfoReference)
                .doOnSubscribe { view.showProgressDialog() }
                .doAfterTerminate { view.hideProgressDialog() }
                .subscribe(
                        { dataSnapshot ->
                            GlobalData.whatTodayInfoList.clear()

                            // Clearing the list before filling it keeps a later snapshot from
                            // adding duplicates. The !! throws if a child cannot be read into a
                            // WhatTodayInfo.
                            GlobalData.whatTodayInfoList.run {
                                for (child in dataSnapshot.children) {
                                    add(child.getValue(WhatTodayInfo::class.java)!!)
                                }
                            }

                        },
                        { it.printStackTrace() }
                )

        compositeDisposable.add(disposable)
    }

    override fun worldCupItemList(whatTodayJsonPath: String) {
        Log.d(TAG, "getWorldCupItemList")

        // Errors only print a stack trace, so on failure the view gets no setWorldCupItemList
        // call.
        val disposable = RxFirebaseDatabase
                .data(worldcupReference.child(whatTodayJsonPath))
                .subscribe(
                        { dataSnapshot ->
                            ArrayList<WorldCupItem>()
                                    .run {
                                        for (child in dataSnapshot.children) {
                                            add(child.getValue(WorldCupItem::class.java)!!)
                                        }

                                        // The view gets a fresh list for each snapshot, so
                                        // separate snapshots never share a list.
                                        view.setWorldCupItemList(this)
                                    }
                        },
                        { it.printStackTrace() }
                )

        compositeDisposable.add(disposable)
    }
}
