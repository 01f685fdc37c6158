/*
 * Defines the two-way link: the activity asks the presenter to post a comment, and the presenter
 * reports success back through successPostComment.
 */
package com.jalsarel.mygirlfriend.ui.post

import com.google.firebase.database.DatabaseReference
import com.jalsarel.mygirlfriend.base.BasePresenter
import com.jalsarel.mygirlfriend.base.BaseView

interface PostDetailContract {
    interface View : BaseView<Presenter> {
        fun successPostComment()
    }

    interface Presenter : BasePresenter {
        fun postComment(commentText: String, postKey: String, commentsReference: DatabaseReference)
    }
}
