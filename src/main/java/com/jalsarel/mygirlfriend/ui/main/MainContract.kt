/*
 * Pairs the main screen's view and presenter types; neither adds members beyond the base
 * interfaces.
 */
package com.jalsarel.mygirlfriend.ui.main

import com.jalsarel.mygirlfriend.base.BasePresenter
import com.jalsarel.mygirlfriend.base.BaseView

interface MainContract {
    interface View : BaseView<Presenter> {

    }

    interface Presenter : BasePresenter {

    }
}
