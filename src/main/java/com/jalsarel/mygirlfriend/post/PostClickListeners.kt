package com.jalsarel.mygirlfriend.post

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.firebase.ui.database.FirebaseRecyclerAdapter
import com.google.firebase.database.DatabaseReference
import com.jalsarel.mygirlfriend.model.Post
import com.jalsarel.mygirlfriend.ui.post.PostDetailActivity
import com.jalsarel.mygirlfriend.viewholder.PostViewHolder

/**
 * Click listeners of the post rows in PostNewFragment (CommentClickListener, ReportClickListener,
 * BindClickListener) and PostRankingFragment (CommentButtonClickListener, ReportButtonClickListener,
 * PostBindClickListener).
 */

/**
 * The database reference of the post shown in the row that holds [view], read from [adapter] or,
 * when none is given, from the adapter of the row's RecyclerView. Null when the row is no longer
 * in the list.
 */
private fun postRefOf(view: View, adapter: FirebaseRecyclerAdapter<*, *>? = null): DatabaseReference? {
    // Walks up from the clicked view, which may sit deep inside the row, to the list that holds
    // it.
    var parent = view.parent
    while (parent != null && parent !is RecyclerView) {
        parent = parent.parent
    }
    val recyclerView = parent as? RecyclerView ?: return null
    // The row's top view is needed, because only it has an adapter position.
    val row = recyclerView.findContainingItemView(view) ?: return null
    val position = recyclerView.getChildAdapterPosition(row)
    // The position is NO_POSITION while the row is being removed or the adapter has pending
    // changes, and no reference is returned then.
    if (position == RecyclerView.NO_POSITION) return null

    // Without a FirebaseRecyclerAdapter there is no database reference to give.
    val postsAdapter = adapter ?: recyclerView.adapter as? FirebaseRecyclerAdapter<*, *> ?: return null
    return postsAdapter.getRef(position)
}

/**
 * Opens the comments of the post with [postKey] (PostDetailActivity).
 */
class CommentClickListener(private val fragment: Fragment, private val postKey: String?) : View.OnClickListener {
    override fun onClick(v: View) {
        val intent = Intent(fragment.activity, PostDetailActivity::class.java)
        // postKey may be null, and it is passed on as it is.
        intent.putExtra(PostDetailActivity.EXTRA_POST_KEY, postKey)
        fragment.startActivity(intent)
    }
}

/**
 * Toggles the signed-in user's report on the post of the clicked row (its copy under posts/).
 */
class ReportClickListener(private val fragment: PostNewFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        val postRef = postRefOf(v) ?: return
        fragment.onReportClicked(postRef)
    }
}

/**
 * Given to PostViewHolder.bindToPost, which takes it but attaches it to no view, so it has nothing
 * to do.
 */
class BindClickListener : View.OnClickListener {
    override fun onClick(v: View) {
    }
}

/**
 * Opens the comments of the post with [postKey] (PostDetailActivity). The adapter of the list is
 * taken as well but not needed for that.
 */
class CommentButtonClickListener(
    @Suppress("UNUSED_PARAMETER") adapter: FirebaseRecyclerAdapter<Post, PostViewHolder>,
    private val postKey: String?
) : View.OnClickListener {
    override fun onClick(v: View) {
        val context = v.context
        val intent = Intent(context, PostDetailActivity::class.java)
        // Starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        intent.putExtra(PostDetailActivity.EXTRA_POST_KEY, postKey)
        context.startActivity(intent)
    }
}

/**
 * Toggles the signed-in user's report on the post of the clicked row (its copy under posts/),
 * through the PostRankingFragment that shows the list.
 */
class ReportButtonClickListener(private val adapter: FirebaseRecyclerAdapter<Post, PostViewHolder>) : View.OnClickListener {
    override fun onClick(v: View) {
        val postRef = postRefOf(v, adapter) ?: return
        // findFragment throws if the view is not inside a fragment.
        FragmentManager.findFragment<PostRankingFragment>(v).onReportClicked(postRef)
    }
}

/**
 * Given to PostViewHolder.bindToPost, which takes it but attaches it to no view, so it has nothing
 * to do.
 */
object PostBindClickListener : View.OnClickListener {
    override fun onClick(v: View) {
    }
}
