/*
 * Declares the new-post screen's calls: the view asks getUser, the presenter answers through
 * setUser, then imageUpload returns the stored image's URL through downloadUrl.
 */
package com.jalsarel.mygirlfriend.ui.newpost

import android.net.Uri
import com.jalsarel.mygirlfriend.base.BasePresenter
import com.jalsarel.mygirlfriend.base.BaseView
import com.jalsarel.mygirlfriend.model.User

interface NewPostContract {
    interface View : BaseView<Presenter> {
        fun setUser(user: User)
        fun downloadUrl(path: String)


    }

    interface Presenter : BasePresenter {
        fun imageUpload(uri: Uri, user: User)
        fun getUser()
    }
}
