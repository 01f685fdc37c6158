/*
 * Models a board post stored in Firestore; every field has a default, so a no-argument constructor
 * exists for mapping.
 */
package com.jalsarel.mygirlfriend.model

import androidx.lifecycle.MutableLiveData

import com.google.firebase.firestore.Exclude
import com.google.firebase.firestore.IgnoreExtraProperties
import com.google.firebase.firestore.ServerTimestamp

import java.util.Date

/**
 * Unknown stored fields are ignored on read, and date is filled in by the server when it is null
 * at write.
 */
@IgnoreExtraProperties
data class BoardItem(
    var boardId: String? = null,
    var uid: String? = null,
    var name: String? = null,
    var content: String? = null,
    var blind: Boolean? = null,
    var declarationCount: Int? = null,
    @ServerTimestamp var date: Date? = null,

    val myBlocked: MutableLiveData<Boolean> = MutableLiveData(),
    val myDelete: MutableLiveData<Boolean> = MutableLiveData()
){

    /**
     * Returns only the seven stored fields and leaves out the myBlocked and myDelete LiveData.
     */
    @Exclude
    fun toMap(): Map<String, Any?> {
        return mapOf(
            "boardId" to boardId,
            "uid" to uid,
            "name" to name,
            "content" to content,
            "blind" to blind,
            "declarationCount" to declarationCount,
            "date" to date
        )
    }
}
