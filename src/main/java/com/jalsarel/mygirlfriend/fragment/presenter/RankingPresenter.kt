/*
 * Forwards each name or image click on a WorldCupItem straight to the view's matching method and
 * does no other work.
 */
package com.jalsarel.mygirlfriend.fragment.presenter

import android.content.Context

import com.jalsarel.mygirlfriend.model.WorldCupItem

class RankingPresenter(private val view: RankingContract.View, private val ctx: Context) : RankingContract.Presenter {

    override fun onNameClick(worldCupItem: WorldCupItem) {
        view.nameClick(worldCupItem)
    }

    override fun onImageClick(worldCupItem: WorldCupItem) {
        view.imageClick(worldCupItem)
    }
}
