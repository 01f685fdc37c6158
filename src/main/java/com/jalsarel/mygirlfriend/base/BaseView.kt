package com.jalsarel.mygirlfriend.base

/**
 * A screen that a presenter drives; BaseActivity supplies the progress dialog.
 */
interface BaseView<T> {
    /**
     * Settable, so the presenter can be assigned after the view exists.
     */
    var presenter: T

    fun showProgressDialog()

    fun hideProgressDialog()
}
