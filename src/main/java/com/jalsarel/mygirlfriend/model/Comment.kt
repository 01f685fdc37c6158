package com.jalsarel.mygirlfriend.model

import com.google.firebase.database.Exclude
import com.google.firebase.database.IgnoreExtraProperties

/**
 * One comment under post-comments/<post key>/<key>. Firebase builds it through the empty constructor.
 */
@IgnoreExtraProperties
class Comment {

    var uid: String = ""
    var author: String = ""
    var text: String = ""
    /**
     * Stays zero until a timestamp is set, because Firebase fills fields through the empty
     * constructor.
     */
    var timestamp: Long = 0

    constructor()

    constructor(uid: String, author: String, text: String) {
        this.uid = uid
        this.author = author
        this.text = text
    }

    /**
     * Mutable, so the caller can put a server timestamp in before writing it.
     */
    @Exclude
    fun toMap(): HashMap<String, Any> {
        // Keys match the property names, so a map written this way reads back into Comment.
        val result = HashMap<String, Any>()
        result["uid"] = uid
        result["author"] = author
        result["text"] = text
        result["timestamp"] = timestamp

        return result
    }

    override fun toString(): String {
        return "Comment(uid='$uid', author='$author', text='$text', timestamp=$timestamp)"
    }
}
