/*
 * Pairs the world cup game screen with its presenter: the presenter loads items for a database
 * path and hands the list back through setWorldCupItemList.
 */
package com.jalsarel.mygirlfriend.ui.game

import com.jalsarel.mygirlfriend.base.BasePresenter
import com.jalsarel.mygirlfriend.base.BaseView
import com.jalsarel.mygirlfriend.model.WorldCupItem

@Suppress("unused")
interface WorldCupGameContract {

    interface View : BaseView<Presenter> {
        fun setWorldCupItemList(worldCupItemList: ArrayList<WorldCupItem>)
    }

    interface Presenter : BasePresenter {
        fun worldCupItemList(path: String)
    }
}
