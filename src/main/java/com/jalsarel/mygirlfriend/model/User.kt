/*
 * Models a user record for Firebase Realtime Database, with an empty constructor and mutable
 * fields the database mapper can fill.
 */
package com.jalsarel.mygirlfriend.model

import com.google.firebase.database.IgnoreExtraProperties

@IgnoreExtraProperties
class User {

    var username: String = ""
    var email: String = ""
    var photoUrl: String = ""
    var fanId: String = ""
    var fanCategory: String = ""
    var hart: Long = 0
    var timestamp: Long = 0
    var join: Boolean = false
    var level: Int = 0 // 레벨
    var levelScore: Long = 0 // 레벨업 점수

    constructor()

    constructor(username: String, email: String) {
        this.username = username
        this.email = email
    }

    override fun toString(): String {
        return "User(username='$username', email='$email', hart=$hart, timestamp=$timestamp, join=$join, photoUrl='$photoUrl', fanId='$fanId', fanCategory='$fanCategory', level=$level, levelScore=$levelScore)"
    }


    /**
     * Ignores the receiver's own state and builds a new User with only username and email set;
     * every other field keeps its default.
     */
    fun makeNewUser(username: String, email: String) : User {
        val user = User()
        user.username = username
        user.email = email
        return user
    }
}
