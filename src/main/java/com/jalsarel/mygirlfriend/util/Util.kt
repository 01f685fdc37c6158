package com.jalsarel.mygirlfriend.util

import android.content.Context
import com.jalsarel.mygirlfriend.model.WhatTodayInfo

/**
 * Context may be null. With a null context, getWhatTodayInfoName always returns the Korean name.
 */
class Util private constructor(private val context: Context?) {

    companion object {
        private var instance: Util? = null

        @JvmStatic
        fun initialize(context: Context?) {
            // Replaces any earlier instance, including the null-context one that getInstance
            // creates when it runs first.
            instance = Util(context)
        }

        /**
         * Falls back to a null-context instance and keeps it, so a later initialize is still
         * needed to pick up the device language.
         */
        @JvmStatic
        fun getInstance(): Util = instance ?: Util(null).also { instance = it }
    }

    /**
     * The text shown after an item's name: its content in brackets, nothing when it has none.
     */
    fun getWorldcupItem(content: String): String = if (content.isEmpty()) "" else "($content)"

    fun getWorldcupItem(whatTodayGameInfo: WhatTodayGameInfo): String = getWorldcupItem(whatTodayGameInfo.content)

    /**
     * The game's name in the device language; Korean for any language without its own name.
     */
    fun getWhatTodayInfoName(whatTodayInfo: WhatTodayInfo): String {
        // A null anywhere in this chain, a null context included, falls through to koName.
        val language = context?.resources?.configuration?.locale?.language
        return when (language) {
            "en" -> whatTodayInfo.enName
            "ja" -> whatTodayInfo.jaName
            "zh" -> whatTodayInfo.zhName
            else -> whatTodayInfo.koName
        }
    }
}
