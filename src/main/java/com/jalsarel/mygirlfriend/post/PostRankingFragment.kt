/*
 * Shows a ranked list of up to 30 posts for one worldcup item, read from Firebase Realtime
 * Database under posts/category/item id, sorted by hartCount, with a banner ad and a button that
 * opens NewPostActivity. The host must be PostMainActivity, which supplies the worldcup item, game
 * info and JSON path through lazy casts. onActivityCreated starts a listener on the signed-in
 * user's record that fills mUser, then builds a FirebaseRecyclerAdapter whose rows wire up hart,
 * comment and report buttons. Spending harts runs separate transactions: one lowers the user's
 * hart balance, two raise the post's count in posts and user-posts. Each row and the user holds a
 * database listener, removed again in onDestroyView.
 */
package com.jalsarel.mygirlfriend.post

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.admixer.ads.AdInfo
import com.admixer.ads.AdView
import com.firebase.ui.database.FirebaseRecyclerAdapter
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.MutableData
import com.google.firebase.database.Query
import com.google.firebase.database.Transaction
import com.google.firebase.database.ValueEventListener
import com.jalsarel.mygirlfriend.R
import com.jalsarel.mygirlfriend.activity.ShowProfileActivity
import com.jalsarel.mygirlfriend.model.Post
import com.jalsarel.mygirlfriend.model.User
import com.jalsarel.mygirlfriend.model.WhatTodayInfo
import com.jalsarel.mygirlfriend.model.WorldCupItem
import com.jalsarel.mygirlfriend.popup.HartDialog
import com.jalsarel.mygirlfriend.ui.newpost.NewPostActivity
import com.jalsarel.mygirlfriend.util.Log
import com.jalsarel.mygirlfriend.util.WhatTodayGameInfo
import com.jalsarel.mygirlfriend.viewholder.PostViewHolder

class PostRankingFragment: Fragment() {

    companion object {
        val TAG: String = PostRankingFragment::class.java.simpleName
    }

    /**
     * Reads the Firebase Auth user on every access; the !! throws a NullPointerException when
     * nobody is signed in, so every path built from uid assumes a signed-in user.
     */
    val uid: String
        get() {
            val currentUser = FirebaseAuth.getInstance().currentUser!!
            return currentUser.uid
        }

    /**
     * The path is fixed at construction, so category always resolves to this value unless
     * whatTodayJsonPath is changed elsewhere.
     */
    private val whatTodayInfo: WhatTodayInfo = WhatTodayInfo().apply {
        whatTodayJsonPath = "today_in_beauty"
    }

    /**
     * Falls back to an empty string when the path is null, which would make the posts and worldcup
     * paths skip a category level.
     */
    val category: String get() {
        Log.d(TAG, "jsonPath : ${whatTodayInfo.whatTodayJsonPath}")
        return whatTodayInfo.whatTodayJsonPath ?: ""
    }

    internal val mDatabase: DatabaseReference by lazy { FirebaseDatabase.getInstance().reference }

    private var mAdapter: FirebaseRecyclerAdapter<Post, PostViewHolder>? = null
    /**
     * Each of these casts runs on first access only and throws ClassCastException if the fragment
     * is hosted by any activity other than PostMainActivity.
     */
    private val mWorldcupItem: WorldCupItem by lazy { (activity as PostMainActivity).mWorldcupItem }
    private val mGameItem: WhatTodayGameInfo by lazy { (activity as PostMainActivity).mGameItem }
    private val jsonPath: String by lazy { (activity as PostMainActivity).jsonPath }

    private var mManager: LinearLayoutManager? = null

    /**
     * Stays null until the user listener delivers a non-null snapshot; the hart and new-post
     * buttons only show a toast while it is null.
     */
    internal var mUser: User? = null

    var hartDialog: HartDialog? = null

    // The comment-count listener of each row, removed when the row is bound again or the view goes
    private val commentCountListeners = HashMap<PostViewHolder, Pair<DatabaseReference, ValueEventListener>>()
    /**
     * Kept as one reference so onDestroyView can remove userListener from the same node it was
     * added to.
     */
    private val userRef by lazy { mDatabase.child("users").child(uid) }
    private var userListener: ValueEventListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_post_ranking, container, false)
    }

    /**
     * Order matters: the view must exist for requireView, and getUser starts the user listener
     * before rows can be clicked.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        addBannerView()
        getUser()

        // Set up Layout Manager, reverse layout
        requireView().findViewById<RecyclerView>(R.id.messages_list).setHasFixedSize(true)

        mManager = LinearLayoutManager(activity)
        // limitToLast returns posts in ascending hartCount order, so reversing the layout displays
        // the last adapter position, the highest count, first.
        mManager!!.reverseLayout = true
        mManager!!.stackFromEnd = true
        requireView().findViewById<RecyclerView>(R.id.messages_list).layoutManager = mManager

        // Set up FirebaseRecyclerAdapter with the Query
        val postsQuery = getQuery(mDatabase)
        Log.d(TAG, "postsQuery  : $postsQuery")

        // populateViewHolder runs for each bind, including rebinds of recycled holders, so
        // everything set here must replace what the previous post left behind.
        mAdapter = object : FirebaseRecyclerAdapter<Post, PostViewHolder>(Post::class.java, R.layout.item_post, PostViewHolder::class.java, postsQuery) {
            override fun populateViewHolder(viewHolder: PostViewHolder, model: Post, position: Int) {
                // getRef maps the adapter position to the child reference, whose key is the post
                // id used for comments and the hart paths.
                val postRef = getRef(position)

                // Set click listener for the whole post view
                val postKey = postRef.key

                viewHolder.itemView.setOnClickListener { showProfile(model.starImagePath) }

                Log.d(TAG, "position itemCount : $itemCount")
                Log.d(TAG, "position : $position")
                Log.d(TAG, "position hartCount : ${model.hartCount}")

                // The last item has the most harts: hide the tutorial and store its image for the worldcup entry
                if (position == itemCount - 1) {
                    requireView().findViewById<TextView>(R.id.tutorialTextView).visibility = View.GONE

                    // Writes worldcup/category/item id/starImagePath; since this runs on every
                    // bind of that position, the same value may be written repeatedly.
                    mDatabase.child("worldcup")
                            .child(category)
                            .child(mWorldcupItem.id)
                            .child("starImagePath").setValue(model.starImagePath)
                }

                // Hart button
                viewHolder.itemView.findViewById<Button>(R.id.hart_button).setOnClickListener(object: View.OnClickListener {
                    override fun onClick(view: View) {
                        // Uses the toast shown to anonymous users when the user record has not
                        // been loaded.
                        if (mUser == null) {
                            Toast.makeText(activity, "익명 로그인은 일부 기능이 안됩니다.", Toast.LENGTH_SHORT).show()
                            return
                        }

                        // The builder is assigned to hartDialog so the OK listener can read the
                        // entered amount back through it.
                        hartDialog = (activity?.let {
                            HartDialog.Builder(it)
                                    .setCancelable(true)
                                    .setHart(mUser?.hart?.toString() ?: "0")
                                    .setOkListener { dlg, _ ->
                                        val user = mUser ?: return@setOkListener
                                        val inputHart = hartDialog!!.getInputHart()
                                        // Rejects zero, negative and overdrawn amounts: with
                                        // user.hart of 3, an input of 5 or 0 returns without
                                        // writing anything.
                                        if (inputHart <= 0 || inputHart > user.hart) {
                                            return@setOkListener
                                        }
                                        // The same post is stored under two trees, the global
                                        // posts tree and the author's user-posts tree, so both
                                        // copies are updated.
                                        val globalPostRef = mDatabase.child("posts")
                                                .child(category)
                                                .child(mWorldcupItem.id)
                                                .child(postRef.key!!)
                                        val userPostRef = mDatabase.child("user-posts")
                                                .child(model.uid)
                                                .child(category)
                                                .child(mWorldcupItem.id)
                                                .child(postRef.key!!)

                                        // 유저 호감도 차감
                                        onUserHartCheck(mDatabase.child("users").child(uid), inputHart)

                                        // 포스트 호감도 증가
                                        onHartClicked(globalPostRef, inputHart)
                                        // The user transaction and the two post transactions
                                        // commit independently; none waits for or depends on
                                        // another's result.
                                        onHartClicked(userPostRef, inputHart)
                                    }
                                    .setNoListener { dialog, _ ->
                                    }
                                    .show()
                        })
                    }
                })

                // Comment button
                viewHolder.itemView.findViewById<Button>(R.id.comment_button).setOnClickListener(CommentButtonClickListener(this, postKey))

                // Report button
                viewHolder.itemView.findViewById<Button>(R.id.report_button).setOnClickListener(ReportButtonClickListener(this))

                // Show the number of comments on the post
                commentCountListeners.remove(viewHolder)?.let { it.first.removeEventListener(it.second) }
                val commentsRef = mDatabase.child("post-comments").child(postKey!!)
                // Each post's comment count is the number of children under post-comments/postKey,
                // updated live while the listener is attached.
                commentCountListeners[viewHolder] = commentsRef to commentsRef.addValueEventListener(object : ValueEventListener {
                    override fun onDataChange(dataSnapshot: DataSnapshot) {
                        Log.d(TAG, "woo count : ${dataSnapshot.childrenCount}")
                        viewHolder.itemView.findViewById<TextView>(R.id.post_num_comments).text = "${dataSnapshot.childrenCount}"
                    }

                    override fun onCancelled(databaseError: DatabaseError) {

                    }
                })

                mDatabase.child("users").child(uid)
                // The !! throws if the fragment has been detached from its activity when the row
                // is bound.
                viewHolder.bindToPost(activity!!, model, PostBindClickListener)
            }
        }
        requireView().findViewById<RecyclerView>(R.id.messages_list).adapter = mAdapter

        // Button for creating posts
        requireView().findViewById<Button>(R.id.newPost_button).setOnClickListener(object: View.OnClickListener {
            override fun onClick(view: View) {
                // New posts require a loaded user record, the same rule the hart button applies.
                if (mUser == null) {
                    Toast.makeText(activity, "익명 로그인은 일부 기능이 안됩니다.", Toast.LENGTH_SHORT).show()
                    return
                }
                val intent = Intent(activity, NewPostActivity::class.java)
                // Passes the worldcup item and JSON path from the host activity so NewPostActivity
                // writes under the same category and item.
                intent.putExtra("WORLDCUP_ITEM", mWorldcupItem)
                intent.putExtra("INFO", jsonPath)
                startActivity(intent)
            }
        })
    }

    /**
     * The ad networks' sizes are set on the same AdInfo object already handed to the AdView.
     */
    private fun addBannerView() {
        val  adInfo =  AdInfo("ADMIXER_MEDIA_KEY")
        adInfo.setMaxRetryCountInSlot(-1)

        requireView().findViewById<AdView>(R.id.adView).setAdInfo(adInfo, activity)
        adInfo.setAdapterAdInfo("admob", "adSize", "SMART_BANNER")
        adInfo.setAdapterAdInfo("cauly", "bannerHeight", "Fixed_50")
        adInfo.setAdapterAdInfo("facebook", "adSize", "BANNER_HEIGHT_50")
    }

    /**
     * The listener keeps mUser in sync with users/uid; a null snapshot leaves the previous value
     * in place rather than clearing it.
     */
    private fun getUser() {
        userListener = userRef.addValueEventListener(object : ValueEventListener {
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                // Get user information
                val user = dataSnapshot.getValue(User::class.java)
                Log.d(TAG, "check user $user")
                if (user != null) {
                    mUser = user
                }
            }

            override fun onCancelled(databaseError: DatabaseError) {
                Log.w(TAG, "getUser:onCancelled", databaseError.toException())
            }
        })
    }

    /**
     * Detaches every comment-count listener and the user listener before the view goes, so no
     * callback touches a destroyed view.
     */
    override fun onDestroyView() {
        commentCountListeners.values.forEach { it.first.removeEventListener(it.second) }
        commentCountListeners.clear()
        userListener?.let { userRef.removeEventListener(it) }
        super.onDestroyView()
    }

    /**
     * cleanup stops the adapter's own listener on the posts query once the fragment itself is
     * destroyed.
     */
    public override fun onDestroy() {
        super.onDestroy()
        if (mAdapter != null) {
            mAdapter!!.cleanup()
        }
    }

    /**
     * Moves spent harts into level score: a user with hart 10 and levelScore 20 spending 4 ends
     * with hart 6 and levelScore 24.
     */
    private fun onUserHartCheck(postRef: DatabaseReference, hart: Long) {
        postRef.runTransaction(object : Transaction.Handler {
            override fun doTransaction(mutableData: MutableData): Transaction.Result {
                // When no value is cached locally the data is returned unchanged; Firebase reruns
                // the handler if the server holds a value.
                val p = mutableData.getValue(User::class.java)
                        ?: return Transaction.success(mutableData)

                p.hart = p.hart.minus(hart)
                p.levelScore = p.levelScore.plus(hart)

                // Set value and report transaction success
                mutableData.value = p
                return Transaction.success(mutableData)
            }

            override fun onComplete(databaseError: DatabaseError?, committed: Boolean, dataSnapshot: DataSnapshot?) {
                // Transaction completed
                Log.d(TAG, "postTransaction:onComplete databaseError: $databaseError")
                Log.d(TAG, "postTransaction:onComplete boolean: $committed")
            }
        })
    }

    /**
     * Toggles the current user's report: if uid is in the report map, the count drops by one and
     * the entry is removed; otherwise the count rises by one and uid is added.
     */
    internal fun onReportClicked(postRef: DatabaseReference) {
        postRef.runTransaction(object : Transaction.Handler {
            override fun doTransaction(mutableData: MutableData): Transaction.Result {
                // The null case returns the data unchanged, as in the hart transactions, leaving
                // the retry with server data to Firebase.
                val p = mutableData.getValue(Post::class.java)
                        ?: return Transaction.success(mutableData)

                if (p.report.containsKey(uid)) {
                    // Unreport the post and remove self from reports
                    p.reportCount = p.reportCount - 1
                    p.report.remove(uid)
                } else {
                    // Report the post and add self to reports
                    p.reportCount = p.reportCount + 1
                    p.report.put(uid, true)
                }

                // Set value and report transaction success
                mutableData.value = p
                return Transaction.success(mutableData)
            }

            override fun onComplete(databaseError: DatabaseError?, committed: Boolean,
                                    currentData: DataSnapshot?) {
                // Transaction completed
                Log.d(TAG, "postTransaction:onComplete:$databaseError")
            }
        })
    }

    /**
     * Adds the spent amount to hartCount, so a post at 12 receiving 5 becomes 17, and marks uid in
     * the harts map regardless of earlier harts.
     */
    private fun onHartClicked(postRef: DatabaseReference, hart: Long) {
        postRef.runTransaction(object : Transaction.Handler {
            override fun doTransaction(mutableData: MutableData): Transaction.Result {
                Log.d(TAG, "onHartClicked hart : $hart")

                val p = mutableData.getValue(Post::class.java)
                        ?: return Transaction.success(mutableData)

                p.hartCount = p.hartCount.plus(hart)
                p.harts.put(uid, true)

                // Set value and report transaction success
                mutableData.value = p
                return Transaction.success(mutableData)
            }

            override fun onComplete(databaseError: DatabaseError?, committed: Boolean, dataSnapshot: DataSnapshot?) {
                // Transaction completed
                Log.d(TAG, "onHartClicked:onComplete:$databaseError")
            }
        })
    }

    /**
     * orderByChild with limitToLast(30) selects the 30 highest hartCount values under this item
     * and returns them in ascending order.
     */
    fun getQuery(databaseReference: DatabaseReference): Query {
        Log.d(TAG, "getQuery id ${mWorldcupItem.id}")
        // Top 30 posts by number of harts
        return databaseReference.child("posts")
                        .child(category)
                        .child(mWorldcupItem.id)
                        .orderByChild("hartCount")
                        .limitToLast(30)
    }

    /**
     * Opens the profile screen with a board name joining item id and category, for example id "w1"
     * and the fixed category give "w1_today_in_beauty".
     */
    private fun showProfile(imagePath: String) {
        val intent = Intent(activity, ShowProfileActivity::class.java)
        intent.putExtra("BOARD_NAME", "${mWorldcupItem.id}_$category")
        intent.putExtra("WORLDCUP_ITEM", mWorldcupItem)
        startActivity(intent)
    }

    /**
     * Only logs when a non-null bundle arrives; the arguments are not read anywhere in this class.
     */
    override fun setArguments(bundle: Bundle?) {
        super.setArguments(bundle)
        if (bundle != null) {
            Log.d(TAG, "setArguments")
        }
    }

    /**
     * Forwards the fragment lifecycle to the ad view so it resumes and pauses along with the
     * screen.
     */
    override fun onResume() {
        super.onResume()
        requireView().findViewById<AdView>(R.id.adView).onResume()
    }

    override fun onPause() {
        requireView().findViewById<AdView>(R.id.adView).onPause()
        super.onPause()
    }
}
