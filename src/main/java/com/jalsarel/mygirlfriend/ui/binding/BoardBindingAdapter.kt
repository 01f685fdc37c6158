/*
 * Data-binding adapters for board rows: one shows a formatted date, and two set the visibility of
 * the content and of a blind label from a nullable blocked flag.
 */
package com.jalsarel.mygirlfriend.ui.binding

import android.view.View
import android.widget.TextView

import androidx.core.view.isGone
import androidx.core.view.isInvisible
import androidx.databinding.BindingAdapter

import com.jalsarel.mygirlfriend.util.TimerUtil

import java.util.Date

import kotlin.jvm.JvmStatic

@Suppress("unused")
object BoardBindingAdapter {

    @BindingAdapter("boardDate")
    @JvmStatic
    fun TextView?.boardDate(date: Date) {
        this?.text = TimerUtil.getFormattedDate(date)
    }

    @BindingAdapter("boardContent")
    @JvmStatic
    fun TextView?.boardContent(myBlocked: Boolean?) {
        // Setting GONE first means a null flag leaves the content hidden; true keeps it hidden and
        // false shows it.
        this?.visibility = View.GONE
        myBlocked?.let { this?.isGone = it }
    }

    @BindingAdapter("blind")
    @JvmStatic
    fun TextView?.blind(myBlocked: Boolean?) {
        // This works the opposite way to boardContent: null leaves the label INVISIBLE, true makes
        // it visible and false keeps it invisible.
        this?.visibility = View.INVISIBLE
        myBlocked?.let {
            this?.isInvisible = !it
        }
    }
}
