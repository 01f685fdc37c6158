package com.jalsarel.mygirlfriend.model

import com.google.firebase.database.Exclude
import com.google.firebase.database.IgnoreExtraProperties

/**
 * A record of points given to a user (MainActivity.pointSave), with the kind of point as type.
 */
@IgnoreExtraProperties
class Point {

    var uid: String = ""
    var type: String = ""
    var point: Int = 0
    var timestamp: Long = 0

    /**
     * Firebase needs this empty constructor; the fields start at their defaults.
     */
    constructor()

    constructor(uid: String, type: String, point: Int) {
        this.uid = uid
        this.type = type
        this.point = point
    }

    /**
     * Mutable, so the caller can put a server timestamp in before writing it.
     */
    @Exclude
    fun toMap(): HashMap<String, Any> {
        // Keys match the property names, so the record reads back into Point.
        val result = HashMap<String, Any>()
        result["uid"] = uid
        result["type"] = type
        result["point"] = point
        result["timestamp"] = timestamp

        return result
    }

    override fun toString(): String {
        return "Point(uid='$uid', type='$type', point=$point, timestamp=$timestamp)"
    }
}
