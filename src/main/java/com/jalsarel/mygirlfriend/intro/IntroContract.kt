/*
 * Groups the intro screen's View, a BaseView driven by its Presenter, and that Presenter, each
 * adding calls to the base interfaces.
 */
package com.jalsarel.mygirlfriend.intro

import com.jalsarel.mygirlfriend.base.BasePresenter
import com.jalsarel.mygirlfriend.base.BaseView

interface IntroContract {
    interface View : BaseView<Presenter> {
        fun showPermissionDialog()
    }

    interface Presenter : BasePresenter {
        fun savePermissionPreferences()

        fun startMainActivityDelayed()
    }
}
