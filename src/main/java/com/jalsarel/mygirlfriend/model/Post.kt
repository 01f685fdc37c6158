package com.jalsarel.mygirlfriend.model

import com.google.firebase.database.Exclude
import com.google.firebase.database.IgnoreExtraProperties

/**
 * One post of a worldcup item, stored under posts/<category>/<item id>/<key> and mirrored under
 * user-posts/<uid>/<category>/<item id>/<key>. Firebase builds it through the empty constructor.
 */
@IgnoreExtraProperties
class Post {

    var uid: String = ""
    var author: String = ""
    var body: String = ""
    var starImagePath: String = ""
    /**
     * hartCount is kept beside harts, and nothing in this class keeps the two in step, so a writer
     * must update both.
     */
    var hartCount: Long = 0
    var harts: MutableMap<String, Boolean> = HashMap()
    var reportCount: Int = 0
    var report: MutableMap<String, Boolean> = HashMap()
    var commentCount: Int = 0
    var timestamp: Long = 0

    /**
     * Firebase needs this empty constructor; every field starts at its default.
     */
    constructor()

    constructor(uid: String, author: String, body: String, starImagePath: String) {
        this.uid = uid
        this.author = author
        this.body = body
        this.starImagePath = starImagePath
    }

    /**
     * Exclude keeps Firebase from treating toMap as a property. The map is mutable so the caller can
     * put a server timestamp in before writing it.
     */
    @Exclude
    fun toMap(): HashMap<String, Any> {
        val result = HashMap<String, Any>()
        result["uid"] = uid
        result["author"] = author
        result["body"] = body
        result["starImagePath"] = starImagePath
        result["hartCount"] = hartCount
        // The maps go in as the same instances, not copies, so later edits to them also show in
        // this map.
        result["harts"] = harts
        result["reportCount"] = reportCount
        result["report"] = report
        result["commentCount"] = commentCount
        result["timestamp"] = timestamp

        return result
    }

    override fun toString(): String {
        return "Post(uid='$uid', author='$author', body='$body', starImagePath='$starImagePath', hartCount=$hartCount, reportCount=$reportCount, commentCount=$commentCount, timestamp=$timestamp)"
    }
}
