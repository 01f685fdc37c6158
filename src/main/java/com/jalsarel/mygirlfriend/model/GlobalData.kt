/*
 * Singleton holding mutable lists and a session map that any code in the process can read and
 * change.
 */
package com.jalsarel.mygirlfriend.model

object GlobalData {

    val sessionMap: MutableMap<String, Any> = mutableMapOf()

    // 월드컵 이상형
    val firebaseWorldcupItemList = arrayListOf<WorldCupItem>()

    // 이런 날 뭐해?
    var whatTodayInfoList : MutableList<WhatTodayInfo> = arrayListOf<WhatTodayInfo>()

}
