/*
 * Data-binding adapters that turn bound booleans, strings and ints into a view's visibility or
 * selected state. Layouts reach each adapter only through its attribute string, so those names
 * must match the layout attributes exactly. The direct variants show the view for true, the
 * reverse variants hide it for true, and the OrGone and OrInvisible suffixes decide whether a
 * hidden view still takes up layout space.
 */
package com.jalsarel.mygirlfriend.ui.binding

import android.view.View

import androidx.databinding.BindingAdapter

import kotlin.jvm.JvmStatic

@Suppress("unused")
object ViewBindingAdapter {

    @BindingAdapter("toVisibleOrGone")
    @JvmStatic
    fun View.toVisibleOrGone(isVisible: Boolean) {
        visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    @BindingAdapter("toVisibleOrInvisible")
    @JvmStatic
    fun View.toVisibleOrInvisible(isVisible: Boolean) {
        visibility = if (isVisible) View.VISIBLE else View.INVISIBLE
    }

    /**
     * The reverse variants invert the flag: true hides the view and false shows it.
     */
    @BindingAdapter("reverseVisibleOrGone")
    @JvmStatic
    fun View.reverseVisibleOrGone(isVisible: Boolean) {
        visibility = if (isVisible) View.GONE else View.VISIBLE
    }

    @BindingAdapter("reverseVisibleOrInvisible")
    @JvmStatic
    fun View.reverseVisibleOrInvisible(isVisible: Boolean) {
        visibility = if (isVisible) View.INVISIBLE else View.VISIBLE
    }

    @BindingAdapter("toCheckTextVisibleOrGone")
    @JvmStatic
    fun View.toCheckTextVisibleOrGone(txt: String) {
        // Only an empty string hides the view; any other text, even a single space, leaves it
        // VISIBLE.
        visibility = if (txt.isEmpty()) View.GONE else View.VISIBLE
    }

    /**
     * This adapter and the Int overload share the same attribute pair, and data binding picks one
     * by the types of the bound expressions. In both, the view is selected only when the two
     * values are equal.
     */
    @BindingAdapter("compareValue", "selectedValue")
    @JvmStatic
    fun View.toCheckTextSelectedValue(compareValue: String, selectedValue: String) {
        isSelected = compareValue == selectedValue
    }

    @BindingAdapter("compareValue", "selectedValue")
    @JvmStatic
    fun View.toCheckTextSelectedValue(compareValue: Int, selectedValue: Int) {
        isSelected = compareValue == selectedValue
    }

    @BindingAdapter("isSelectedView")
    @JvmStatic
    fun View.toSelected(selected: Boolean) {
        isSelected = selected
    }
}
