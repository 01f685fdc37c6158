/*
 * Presenter for the main screen that holds its view and a lazily created CompositeDisposable,
 * which clearDisposable empties; start does nothing.
 */
package com.jalsarel.mygirlfriend.ui.main

import android.app.Activity
import io.reactivex.disposables.CompositeDisposable

class MainPresenter(private val view: MainContract.View): MainContract.Presenter {



    private val compositeDisposable: CompositeDisposable by lazy {
        CompositeDisposable()
    }


    private fun getActivity(): Activity {
        return view as Activity
    }
    override fun clearDisposable() {
        compositeDisposable.clear()
    }

    override fun start() {
    }

}
