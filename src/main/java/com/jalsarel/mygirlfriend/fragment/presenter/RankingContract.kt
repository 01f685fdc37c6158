/*
 * Pairs a presenter that receives name and image clicks on a WorldCupItem with a view that handles
 * them.
 */
package com.jalsarel.mygirlfriend.fragment.presenter

import com.jalsarel.mygirlfriend.model.WorldCupItem

interface RankingContract {

    interface Presenter {
        fun onNameClick(worldCupItem: WorldCupItem)

        fun onImageClick(worldCupItem: WorldCupItem)

    }

    interface View {
        fun nameClick(worldCupItem: WorldCupItem)

        fun imageClick(worldCupItem: WorldCupItem)
    }
}
