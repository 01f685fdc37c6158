/*
 * Shows one post's comments from the Firebase Realtime Database path "post-comments/<postKey>",
 * lets the user add a comment, and shows a banner ad. onCreate creates and starts the presenter,
 * reads the post key, builds the shared comments reference and sets up the list. Each onStart
 * binds a fresh CommentAdapter to that reference, and each onStop removes its listener. The send
 * button checks the text and passes it to the presenter, which calls successPostComment so the
 * input can be cleared.
 */
package com.jalsarel.mygirlfriend.ui.post

import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.admixer.ads.AdInfo
import com.admixer.ads.AdView
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection
import com.jalsarel.mygirlfriend.BaseActivity
import com.jalsarel.mygirlfriend.R
import com.jalsarel.mygirlfriend.ui.post.adapter.CommentAdapter

class PostDetailActivity : BaseActivity(), PostDetailContract.View {
    companion object {
        val TAG: String = PostDetailActivity::class.java.simpleName
        /**
         * Intent extra the caller must set with the post key; if it is absent, init falls back to
         * an empty string.
         */
        val EXTRA_POST_KEY = "post_key"
        val REQUIRED = "Required"
    }

    /**
     * Lazy so the manager is only built once the Activity exists as a Context; init then sets it
     * up.
     */
    private val linearLayoutManager: LinearLayoutManager by lazy { LinearLayoutManager(this) }
    /**
     * Stays null until the first onStart, which is why the refresh listener and onStop use safe
     * calls.
     */
    private var adapter: CommentAdapter? = null
    override lateinit var presenter: PostDetailContract.Presenter
    private lateinit var commentsReference: DatabaseReference
    private lateinit var postKey: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_post_detail)
        init()
        initListener()
        addBannerView()
    }

    fun init() {
        // Created before anything else in init, and start() here begins loading the interstitial
        // ad.
        presenter = PostDetailPresenter(this)
        presenter.start()

        // Pull-to-refresh only triggers when pulling from the bottom edge.
        findViewById<SwipyRefreshLayout>(R.id.swifeRefresh).direction = SwipyRefreshLayoutDirection.BOTTOM

        // The Elvis fallback keeps the lateinit postKey initialized even when the extra is
        // missing.
        postKey = intent.getStringExtra(EXTRA_POST_KEY) ?: ""

        // This single reference is shared by the adapter for reading and by the presenter for
        // writing new comments.
        commentsReference = FirebaseDatabase.getInstance().reference.child("post-comments").child(postKey)

        // 디바이더 설정
        findViewById<RecyclerView>(R.id.recyclerPostComments).addItemDecoration(DividerItemDecoration(this, DividerItemDecoration.VERTICAL))

        findViewById<RecyclerView>(R.id.recyclerPostComments).setHasFixedSize(true)

        // Reverses item order so adapter position 0 is drawn at the bottom; stackFromEnd is set
        // alongside it.
        linearLayoutManager.reverseLayout = true
        linearLayoutManager.stackFromEnd = true

        findViewById<RecyclerView>(R.id.recyclerPostComments).layoutManager = linearLayoutManager

        findViewById<RecyclerView>(R.id.recyclerPostComments).itemAnimator = DefaultItemAnimator()
    }

    private fun initListener() {
        findViewById<TextView>(R.id.buttonPostComment).setOnClickListener { postComment() }

        // A swipe asks the adapter to reload comments, then hides the spinner at once instead of
        // waiting for data.
        findViewById<SwipyRefreshLayout>(R.id.swifeRefresh).setOnRefreshListener { direction ->
            run {
                Log.d(TAG, "Refresh triggered at ${if (direction === SwipyRefreshLayoutDirection.TOP) "top" else "bottom"}")

                adapter?.getCommentData()

                findViewById<SwipyRefreshLayout>(R.id.swifeRefresh).isRefreshing = false
            }
        }
    }

    private fun addBannerView() {
        // Builds the banner configuration with per-network size options for the admob, cauly and
        // facebook adapters.
        val adInfo = AdInfo("ADMIXER_APP_KEY")
        adInfo.maxRetryCountInSlot = -1

        findViewById<AdView>(R.id.adView).setAdInfo(adInfo, this)

        adInfo.setAdapterAdInfo("admob", "adSize", "SMART_BANNER")
        adInfo.setAdapterAdInfo("cauly", "bannerHeight", "Fixed_50")
        adInfo.setAdapterAdInfo("facebook", "adSize", "BANNER_HEIGHT_50")
    }

    public override fun onStart() {
        super.onStart()

        // A new adapter on every start pairs with cleanupListener in onStop, so each visible
        // period holds its own comment listener.
        this.adapter = CommentAdapter(this, commentsReference)

        findViewById<RecyclerView>(R.id.recyclerPostComments).adapter = adapter
    }

    public override fun onStop() {
        super.onStop()

        // Clean up comments listener
        adapter?.cleanupListener()
    }

    private fun postComment() {
        val commentText: String = findViewById<EditText>(R.id.fieldCommentText).text.toString()

        // Empty text flags the field with "Required" and returns without contacting the presenter.
        if (TextUtils.isEmpty(commentText)) {
            findViewById<EditText>(R.id.fieldCommentText).error = REQUIRED

            return
        }

        // The field is not cleared here; the presenter calls successPostComment once it has issued
        // the write.
        presenter.postComment(commentText, postKey, commentsReference)
    }

    override fun successPostComment() {
        // Called back by the presenter after a comment write has been issued.
        findViewById<EditText>(R.id.fieldCommentText).text.clear()
    }

    override fun onResume() {
        super.onResume()

        findViewById<AdView>(R.id.adView).onResume()
    }

    public override fun onPause() {
        // The ad is paused before super.onPause, the mirror of onResume, where it is resumed after
        // super.
        findViewById<AdView>(R.id.adView).onPause()

        super.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()

        // The presenter's disposables are released only when the activity is destroyed.
        presenter.clearDisposable()
    }
}
