/*
 * Serializable holder for one game entry. Every field is mutable and starts at 0 or an empty
 * string, so no field is ever null.
 */
package com.jalsarel.mygirlfriend.util

import java.io.Serializable

class WhatTodayGameInfo : Serializable {
    var id : Int = 0
    var name : String = ""
    var imagePath : String = ""
    var firebaseImagePath : String = ""
    var updateVersion : String = ""
    var whatTodayJsonPath : String = ""
    var content : String = ""
    var subContent : String = ""

    /**
     * Prints every field except firebaseImagePath, with string values in single quotes.
     */
    override fun toString(): String {
        return "WhatTodayGameInfo{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", imagePath='" + imagePath + '\'' +
                ", updateVersion='" + updateVersion + '\'' +
                ", whatTodayJsonPath='" + whatTodayJsonPath + '\'' +
                ", content='" + content + '\'' +
                ", subContent='" + subContent + '\'' +
                '}'
    }
}
