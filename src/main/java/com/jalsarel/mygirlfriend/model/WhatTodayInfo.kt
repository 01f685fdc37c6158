/*
 * Describes one game entry as a Serializable bean: a score, names in four languages that all
 * default to the same title, an image path, a JSON path and an update version. Firebase can fill
 * it through the empty constructor and the var setters, and ignores extra database fields.
 */
package com.jalsarel.mygirlfriend.model

import com.google.firebase.database.IgnoreExtraProperties

import java.io.Serializable

@IgnoreExtraProperties
class WhatTodayInfo  :  Serializable {

    var score:Long = 0L

    var koName:String ="이상형 월드컵"

    var enName:String ="이상형 월드컵"

    var jaName:String ="이상형 월드컵"

    var zhName:String ="이상형 월드컵"

    var imagePath:String? = null

    var whatTodayJsonPath:String? = null

    var updateVersion:String? = null
    constructor() {}

    constructor(koName:String , imagePath:String, whatTodayJsonPath:String) {
        this.koName = koName
        this.imagePath = imagePath
        this.whatTodayJsonPath = whatTodayJsonPath

    }
    constructor(koName:String , imagePath:String, whatTodayJsonPath:String, updateVersion:String) {
        this.koName = koName
        this.imagePath = imagePath
        this.updateVersion = updateVersion
        this.whatTodayJsonPath = whatTodayJsonPath

    }



    /**
     * The score is not part of this text.
     */
    override fun toString(): String {
        return "WhatTodayInfo(koName=$koName, enName=$enName, jaName=$jaName, zhName=$zhName, imagePath=$imagePath, updateVersion=$updateVersion, whatTodayJsonPath=$whatTodayJsonPath)"
    }


}
