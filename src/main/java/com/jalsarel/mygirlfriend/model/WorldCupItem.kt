/*
 * Holds one contestant's id, name, texts, image paths, timestamp and score. Firebase can read it
 * through the empty constructor, and unknown database fields are ignored.
 */
package com.jalsarel.mygirlfriend.model

import com.google.firebase.database.Exclude
import com.google.firebase.database.IgnoreExtraProperties

import java.io.Serializable

@IgnoreExtraProperties
class WorldCupItem  : Serializable {

    var id: String = ""
    var name: String = ""
    var imagePath: String = ""

    var timestamp: Long = 0
    var content: String = ""
    var subContent:String = ""
    var starImagePath:String = ""

    var score: Long = 0




    constructor() {}


    /**
     * A null or omitted image path becomes an empty string, so neither path field is ever null.
     */
    constructor(id:String,  name:String, content:String, subContent:String, imagePath:String? = "", starImagePath:String?= ""){
        this.id = id
        this.name = name
        this.content = content
        this.subContent = subContent
        this.imagePath = imagePath ?: ""
        this.starImagePath = starImagePath ?: ""


    }

    /**
     * Builds a map with only id, name, content, subContent and timestamp, leaving out both image
     * paths and score. Exclude keeps toMap from being saved as a property.
     */
    @Exclude
    fun toMap(): Map<String, Any> {
        val result = HashMap<String, Any>()
        result["id"] = id
        result["name"] = name
        result["content"] = content
        result["subContent"] = subContent
        result["timestamp"] = timestamp

        return result
    }

    override fun toString(): String {
        return "WorldCupItem(id='$id', name='$name', imagePath='$imagePath', timestamp=$timestamp, content='$content', subContent='$subContent', starImagePath='$starImagePath')"
    }


}
