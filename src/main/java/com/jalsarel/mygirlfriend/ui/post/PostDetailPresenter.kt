/*
 * Writes comments and shows a full-screen ad for the post detail screen. postComment reads the
 * current user's record once, builds a Comment with that username, and writes it under a freshly
 * pushed key with a server timestamp, then notifies the view. start() requests an interstitial
 * that shows itself as soon as it loads. The view must be an Activity, because the ad is
 * constructed from it.
 */
package com.jalsarel.mygirlfriend.ui.post

import android.app.Activity
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ServerValue
import com.google.firebase.database.ValueEventListener
import com.jalsarel.mygirlfriend.model.Comment
import com.jalsarel.mygirlfriend.model.User
import io.reactivex.disposables.CompositeDisposable
import java.util.HashMap

class PostDetailPresenter(private val view: PostDetailContract.View) : PostDetailContract.Presenter {
    private val compositeDisposable: CompositeDisposable by lazy { CompositeDisposable() }
    /**
     * Built lazily on first use in addInterstitialView, with the view cast to Activity as its
     * context.
     */
    private val interstitialAd: InterstitialAd by lazy { InterstitialAd(getActivity()) }

    companion object {
        val TAG: String = PostDetailPresenter::class.java.simpleName
    }

    fun uid(): String {
        // Requires a signed-in user; with no current user the !! throws a NullPointerException.
        return FirebaseAuth.getInstance().currentUser!!.uid
    }

    override fun clearDisposable() {
        this.compositeDisposable.clear()
    }

    private fun getActivity(): Activity {
        // Throws ClassCastException if the view implementation is not an Activity.
        return this.view as Activity
    }

    override fun start() {
        addInterstitialView()
    }

    override fun postComment(commentText: String, postKey: String, commentsReference: DatabaseReference) {
        val uid = uid()

        // A one-time read of "users/<uid>"; if no record exists, getValue yields null and nothing
        // is written or reported.
        FirebaseDatabase.getInstance().reference.child("users").child(uid()).addListenerForSingleValueEvent(object : ValueEventListener {
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                val user = dataSnapshot.getValue(User::class.java)

                if (user != null) {
                    val authorName = user.username
                    val comment = Comment(uid, authorName, commentText)

                    // Comment fields to store
                    val commentValues = comment.toMap()

                    // Push the comment, it will appear in the list
                    val newCommentRef = commentsReference.push()
                    val key = newCommentRef.key

                    // A placeholder that the database replaces with its own server time when the
                    // write is applied.
                    commentValues["timestamp"] = ServerValue.TIMESTAMP

                    val childUpdates = HashMap<String, Any>()

                    // Maps the generated key to the comment fields, so updateChildren writes to
                    // "post-comments/<postKey>/<key>".
                    key?.let { childUpdates[it] = commentValues }

                    commentsReference.updateChildren(childUpdates)

                    // The view is notified right after the write is issued, without waiting for it
                    // to complete.
                    view.successPostComment()
                }
            }

            override fun onCancelled(databaseError: DatabaseError) {}
        })
    }

    private fun addInterstitialView() {
        interstitialAd.adUnitId = "ca-app-pub-0000000000000000/0000000000"

        interstitialAd.adListener = object : AdListener() {
            override fun onAdLoaded() {
                // Shows the ad the moment it loads, so each start() call can put an interstitial
                // over the screen.
                interstitialAd.show()
            }

            override fun onAdFailedToLoad(errorCode: Int) {}

            override fun onAdOpened() {}

            override fun onAdLeftApplication() {}

            override fun onAdClosed() {}
        }

        val adRequest = AdRequest.Builder().build()

        interstitialAd.loadAd(adRequest)
    }
}
