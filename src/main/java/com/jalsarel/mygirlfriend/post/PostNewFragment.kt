/*
 * Shows up to 50 posts of one board, stored under posts/<category>/<item id>, in a reversed
 * RecyclerView fed by a FirebaseRecyclerAdapter. From each row a user can give harts, open
 * comments, report the post or open a profile, and from the screen they can start a new post.
 * onActivityCreated first starts a live listener on the current user's node, which fills mUser.
 * The hart and new-post buttons refuse to act while mUser is null. Each bound row also listens to
 * post-comments/<key> for its comment count, and hart and report changes go through Realtime
 * Database transactions so that concurrent writes from other clients are merged.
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
import com.jalsarel.mygirlfriend.popup.HartDialog
import com.jalsarel.mygirlfriend.ui.newpost.NewPostActivity
import com.jalsarel.mygirlfriend.util.Log
import com.jalsarel.mygirlfriend.viewholder.PostViewHolder
import kotlinx.android.synthetic.main.fragment_post_new.view.*

@Suppress("UNCHECKED_CAST", "IMPLICIT_CAST_TO_ANY")
class PostNewFragment : Fragment() {
    // Root reference of the default database; every path used in this fragment is built from it.
    val mDatabase by lazy { FirebaseDatabase.getInstance().reference }
    // Read lazily from the host activity, so first access must come after attachment; if the host
    // is not a PostMainActivity the cast throws ClassCastException.
    val mWorldcupItem by lazy { (activity as PostMainActivity).mWorldcupItem }
    private val mGameItem by lazy { (activity as PostMainActivity).mGameItem }
    private val jsonPath by lazy { (activity as PostMainActivity).jsonPath }
    // Set to "today_in_beauty" here and not reassigned anywhere in this file, so category returns
    // that value.
    private val whatTodayInfo: WhatTodayInfo = WhatTodayInfo().apply { whatTodayJsonPath = "today_in_beauty" }

    // Board segment used in the posts and user-posts paths and in the BOARD_NAME extra; it falls
    // back to an empty string when the path is null.
    val category: String
        get() {
            Log.d(TAG, "jsonPath : " + whatTodayInfo.whatTodayJsonPath)
            return whatTodayInfo.whatTodayJsonPath ?:""
        }
     private lateinit var mManager: LinearLayoutManager
    // Throws NullPointerException when nobody is signed in; userRef and every transaction depend
    // on it.
    val uid: String get() = FirebaseAuth.getInstance().currentUser!!.uid

    // Kept in a field because the OK listener reads the entered amount back from this same dialog.
    var hartDialog: HartDialog? = null
    private var mAdapter: FirebaseRecyclerAdapter<Post, PostViewHolder>? = null

    // Stays null until the user listener delivers a non-null snapshot; a later null snapshot does
    // not clear it.
    var mUser: User? = null
    // The comment-count listener of each row, removed when the row is bound again or the view goes
    private val commentCountListeners = HashMap<PostViewHolder, Pair<DatabaseReference, ValueEventListener>>()
    // Lazy, so uid is resolved when getUser first runs, and the same reference is reused to remove
    // the listener.
    private val userRef by lazy { mDatabase.child("users").child(uid) }
    private var userListener: ValueEventListener? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        return inflater.inflate(R.layout.fragment_post_new, container, false)
    }

    // The setup runs here because it needs both the inflated view, through requireView, and the
    // host activity's worldcup item.
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Started before the adapter so that mUser may already be filled when a button is tapped;
        // taps that come before the first snapshot still see null.
        getUser()

        requireView().messages_list.setHasFixedSize(true)
        mManager = LinearLayoutManager( activity)
        // reverseLayout together with stackFromEnd puts the last child of the query, the highest
        // key, at the top of the list.
        mManager.reverseLayout = true
        mManager.stackFromEnd = true
        requireView().messages_list.layoutManager = mManager


        // Set up FirebaseRecyclerAdapter with the Query
        val postsQuery: Query = getQuery(mDatabase)
        Log.d(TAG, "postsQuery  : " + postsQuery)

        mAdapter = object : FirebaseRecyclerAdapter<Post, PostViewHolder>(
            Post::class.java, R.layout.item_post,
            PostViewHolder::class.java, postsQuery
        ) {
            override fun populateViewHolder(viewHolder: PostViewHolder, model: Post, position: Int) {
                // getRef returns the database reference of the child at this position; its key
                // identifies the post in every related path.
                val postRef = getRef(position)
                val postKey = postRef.key


                viewHolder.itemView.setOnClickListener {

                    showProfile(model.starImagePath)
                }



                Log.d(TAG, "position itemCount : " + itemCount)
                Log.d(TAG, "position : " + position)
                Log.d(TAG, "position hartCount : " + model.hartCount )

                // Hides the tutorial text when the last adapter position is bound; it is never
                // shown again in this file, and with zero posts nothing binds, so it stays
                // visible.
                if( position == itemCount -1 ){
                    val tutorialTextView = requireView().findViewById<TextView>(R.id.tutorialTextView)
                    tutorialTextView.setVisibility(View.GONE)
                }

                // The listeners are set again on every bind so that they capture this row's model
                // and postRef, not those of a recycled row.
                viewHolder.itemView.findViewById<Button>(R.id.hart_button).setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        if( mUser == null ) {
                            Toast.makeText( activity , "익명 로그인은 일부 기능이 안됩니다.", Toast.LENGTH_SHORT).show()
                        }else {
                            hartDialog = activity?.let {
                                HartDialog.Builder(it)
                                    .setCancelable(true)
                                    .setHart((mUser?.hart ?: "0").toString())
                                    .setOkListener { dialog, which ->

                                        val globalPostRef = mDatabase.child("posts").child(category).child(mWorldcupItem.id).child(postRef.key!!)
                                        // The copy under user-posts is keyed by the author's uid
                                        // (model.uid), not the tapper's, so both copies of the
                                        // post receive the same increment.
                                        val userPostRef = mDatabase.child("user-posts").child(model.uid).child(category).child(mWorldcupItem.id)
                                            .child(postRef.key!!)
                                        val uidRef =  mDatabase.child("users").child(uid)

                                        // Three independent transactions, one debiting the tapper
                                        // and two crediting the post copies, and none waits for
                                        // the others, so one may commit while another fails. For
                                        // example, an input of 3 turns a user's hart 10 and
                                        // levelScore 5 into 7 and 8, and a hartCount of 4 into 7
                                        // in both copies.
                                        onUserHartCheck(uidRef, hartDialog!!.getInputHart())
                                        onHartClicked(globalPostRef, hartDialog!!.getInputHart())
                                        onHartClicked(userPostRef, hartDialog!!.getInputHart())
                                    }
                                    .setNoListener { dialog, which ->
                                    }
                                    .show()
                            }
                        }

                    }
                })

                viewHolder.itemView.findViewById<Button>(R.id.comment_button).setOnClickListener(
                    CommentClickListener(this@PostNewFragment, postKey))

                viewHolder.itemView.findViewById<Button>(R.id.report_button).setOnClickListener(
                    ReportClickListener(this@PostNewFragment))

                // Detaches the listener left from this holder's previous binding, so a recycled
                // row stops updating from the older post.
                commentCountListeners.remove(viewHolder)?.let { it.first.removeEventListener(it.second) }
                val commentsRef = mDatabase.child("post-comments").child(postKey!!)
                // The reference is stored with its listener because removeEventListener must be
                // called on the reference the listener was added to.
                commentCountListeners[viewHolder] = commentsRef to commentsRef
                    .addValueEventListener(object : ValueEventListener {
                        override fun onDataChange(snapshot: DataSnapshot) {
                            Log.d(TAG, "woo count : " + snapshot.childrenCount)
                            // childrenCount counts the direct children of the post's comment node;
                            // for example, three comment entries show "3".
                            viewHolder.itemView.findViewById<TextView>(R.id.post_num_comments).text =
                                snapshot.childrenCount.toString()

                        }

                        override fun onCancelled(error: DatabaseError) {
                        }
                    })



                mDatabase.child("users").child(uid)


                // Bind Post to ViewHolder
                viewHolder.bindToPost(activity!!, model, BindClickListener())
            }
        }
        requireView().messages_list.adapter = mAdapter



        //글쓰기 버튼.
        requireView().newPost_button.setOnClickListener {

            if( mUser == null ) {
                Toast.makeText( activity , "익명 로그인은 일부 기능이 안됩니다.", Toast.LENGTH_SHORT).show()
            }
            else {
                // Sends the worldcup item and the activity's jsonPath, not category, to the
                // new-post screen.
                val intent = Intent(activity, NewPostActivity::class.java)
                intent.putExtra("WORLDCUP_ITEM", mWorldcupItem)
                intent.putExtra("INFO", jsonPath)
                startActivity(intent)
            }
        }

    }

    private fun getUser() {
        // Get Id user
        userListener = userRef.addValueEventListener(object : ValueEventListener {


            // Fires on every change to users/<uid>, so mUser follows later edits such as the hart
            // balance after a gift.
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                val user=  dataSnapshot.getValue(User::class.java)
                Log.d(TAG, "check user " + user)
                if( user != null){
                    mUser = user
                }
            }

            override fun onCancelled(databaseError: DatabaseError) {
                Log.w(TAG, "getUser:onCancelled", databaseError.toException())
            }
        })
    }


    // Removes every row listener and the user listener before the view goes, because they hold
    // references to rows and to this fragment; the adapter is cleaned up separately in onDestroy.
    override fun onDestroyView() {
        commentCountListeners.values.forEach { it.first.removeEventListener(it.second) }
        commentCountListeners.clear()
        userListener?.let { userRef.removeEventListener(it) }
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()

        // Guarded because the adapter exists only if onActivityCreated ran.
        if (mAdapter != null) {
            mAdapter!!.cleanup()
        }
    }





    private fun onHartClicked(postRef: DatabaseReference, hart: Long) {
        postRef.runTransaction(object : Transaction.Handler {
            // doTransaction may run several times when another client wrote first, and the first
            // call can see null from the local cache; returning success with the data unchanged
            // lets the retry with server data apply the change.
            override fun doTransaction(mutableData: MutableData): Transaction.Result {

                Log.d(TAG, "onHartClicked hart : " + hart)
                val p = mutableData.getValue(Post::class.java)
                    ?: return Transaction.success(mutableData)
                p.hartCount = p.hartCount + hart
                // Records the tapper in harts; repeated gifts from the same uid overwrite the same
                // true entry while hartCount keeps growing.
                p.harts.put(uid, true)

                // Set value and report transaction success
                mutableData.value = p
                return Transaction.success(mutableData)
            }

            override fun onComplete(
                databaseError: DatabaseError?,
                committed: Boolean,
                dataSnapshot: DataSnapshot?
            ) {
                // Transaction completed
                Log.d(TAG, "onHartClicked:onComplete:" + databaseError)
            }
        })
    }

    private fun onUserHartCheck(mUserRef: DatabaseReference,hart: Long ) {
        mUserRef.runTransaction(object : Transaction.Handler {
            override fun doTransaction(mutableData: MutableData): Transaction.Result {

                // The null case returns the data unchanged so that a retry with server data can
                // apply the debit.
                val p = mutableData.getValue(User::class.java)
                    ?: return Transaction.success(mutableData)
                // Moves the amount from spendable hart into levelScore, so the total of the two
                // stays the same for the user.
                p.hart = p.hart - hart
                p.levelScore = p.levelScore + hart

                // Set value and report transaction success
                mutableData.value = p
                return Transaction.success(mutableData)
            }

            override fun onComplete(
                databaseError: DatabaseError?,
                committed: Boolean,
                dataSnapshot: DataSnapshot?
            ) {
                // Transaction completed
                Log.d(TAG, "postTransaction:onComplete databaseError: " + databaseError)
                Log.d(TAG, "postTransaction:onComplete boolean: " + committed)
            }
        })
    }


    // Internal so that other classes in the module can toggle the current user's report on a post
    // through this fragment.
    internal fun onReportClicked(postRef: DatabaseReference) {
        postRef.runTransaction(object : Transaction.Handler {
            override fun doTransaction(mutableData: MutableData): Transaction.Result {
                val p = mutableData.getValue(Post::class.java)
                    ?: return Transaction.success(mutableData)

                // A uid already present withdraws its report, otherwise one is added; reportCount
                // matches the map size only if both started in step. For example, a count of 2
                // with the uid present becomes 1 and the entry is removed.
                if (p.report.containsKey(uid)) {
                    // Withdraw own report
                    p.reportCount = p.reportCount - 1
                    p.report.remove(uid)
                } else {
                    // Add own report
                    p.reportCount = p.reportCount + 1
                    p.report.put(uid, true)
                }

                // Set value and report transaction success
                mutableData.value = p
                return Transaction.success(mutableData)
            }

            override fun onComplete(
                databaseError: DatabaseError?,
                b: Boolean,
                dataSnapshot: DataSnapshot?
            ) {
                // Transaction completed
                Log.d(TAG, "postTransaction:onComplete:" + databaseError)
            }
        })
    }


   // Without an orderBy call the children are ordered by key, so limitToLast(50) keeps the 50
   // highest keys of posts/<category>/<item id>.
   open fun getQuery(databaseReference: DatabaseReference): Query {
        // [START recent_posts_query]
        // Last 50 posts, these are automatically the 50 most recent
       Log.d(TAG, "getQuery id " + mWorldcupItem.id )
        return databaseReference.child("posts")
            .child(category)
            .child(mWorldcupItem.id)
            .limitToLast(50)

        // [END recent_posts_query]
    }

    // Only logs when arguments arrive; this fragment takes its data from the host activity, not
    // from the bundle.
    override fun setArguments(args: Bundle?) {
        super.setArguments(args)
        if( args != null)
        {
            Log.d(TAG, "setArguments" )
        }


    }

    fun showProfile(imagePath: String) {
        val intent = Intent(activity,ShowProfileActivity::class.java)
        // The board name joins the item id and the category with an underscore, for example id
        // "abc" gives "abc_today_in_beauty".
        intent.putExtra("BOARD_NAME",mWorldcupItem.id+"_"+category)
        intent.putExtra("WORLDCUP_ITEM",mWorldcupItem)
        startActivity(intent)
    }


    companion object {
        /**
         * The simple class name, "PostNewFragment", used by every log call in this file.
         */
        val TAG = PostNewFragment::class.java.simpleName
    }

}
