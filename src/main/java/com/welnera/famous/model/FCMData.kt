/*
 * Mutable holder of five strings (image URL, link, title, content, category), each empty by
 * default; toString prints all five.
 */
package com.welnera.famous.model

class FCMData {
    var imgUrl : String = ""
    var link : String = ""
    var title : String = ""
    var content : String = ""
    var category : String =""

    override fun toString(): String {
        return "FCMData(imgUrl='$imgUrl', link='$link', title='$title', content='$content', category='$category')"
    }
}
