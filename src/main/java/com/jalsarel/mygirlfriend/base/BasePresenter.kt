/*
 * Two calls every presenter provides, start and clearDisposable; IntroContract.Presenter extends
 * it.
 */
package com.jalsarel.mygirlfriend.base

interface BasePresenter {
    fun start()

    fun clearDisposable()
}
