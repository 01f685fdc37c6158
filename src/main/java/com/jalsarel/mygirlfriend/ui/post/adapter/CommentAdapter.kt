/*
 * Keeps a live list of comments for one reference. Construction calls getCommentData, which
 * attaches a ChildEventListener. Its callbacks append, replace, remove or move rows. commentIds
 * and comments are parallel lists of the same length and order, and the key list is how a change,
 * removal or move finds its row. The listener stays attached until cleanupListener runs or
 * getCommentData replaces it.
 */
package com.jalsarel.mygirlfriend.ui.post.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.database.ChildEventListener
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.jalsarel.mygirlfriend.R
import com.jalsarel.mygirlfriend.model.Comment
import com.jalsarel.mygirlfriend.util.Log

/**
 * Lists the comments under the given reference (post-comments/<post key>) and follows them with a
 * child listener: added, changed, removed and moved comments update the rows.
 */
class CommentAdapter(
    private val context: Context,
    private val databaseReference: DatabaseReference
) : RecyclerView.Adapter<CommentAdapter.CommentViewHolder>() {

    /**
     * commentIds[i] is the database key of comments[i]; every change below updates both lists at
     * the same index.
     */
    private val commentIds = ArrayList<String>()
    private val comments = ArrayList<Comment>()
    /**
     * Kept so the exact listener that was added can be removed later.
     */
    private var childEventListener: ChildEventListener? = null

    init {
        getCommentData()
    }

    /**
     * Reads the comments again from the start: the old listener is removed, the rows are cleared
     * and a new listener delivers every comment once more.
     */
    fun getCommentData() {
        // Detaching first means only one listener appends rows; otherwise every comment would be
        // added twice.
        cleanupListener()
        commentIds.clear()
        comments.clear()
        // The RecyclerView learns the list is empty before the new listener starts inserting rows
        // one by one.
        notifyDataSetChanged()

        val listener = object : ChildEventListener {
            override fun onChildAdded(dataSnapshot: DataSnapshot, previousChildName: String?) {
                Log.d(TAG, "onChildAdded:" + dataSnapshot.key)
                // A comment that cannot be read is skipped, and its key is never recorded, so
                // later changes or removals for that key find index -1 and are ignored.
                val comment = dataSnapshot.getValue(Comment::class.java) ?: return
                val key = dataSnapshot.key ?: return

                commentIds.add(key)
                comments.add(comment)
                // New comments always go at the end; previousChildName is not used on add.
                notifyItemInserted(comments.size - 1)
            }

            override fun onChildChanged(dataSnapshot: DataSnapshot, previousChildName: String?) {
                Log.d(TAG, "onChildChanged:" + dataSnapshot.key)
                val comment = dataSnapshot.getValue(Comment::class.java) ?: return
                // Looking up by key rather than position keeps the match right after earlier
                // removals or moves.
                val index = commentIds.indexOf(dataSnapshot.key)
                if (index > -1) {
                    comments[index] = comment
                    notifyItemChanged(index)
                }
            }

            override fun onChildRemoved(dataSnapshot: DataSnapshot) {
                Log.d(TAG, "onChildRemoved:" + dataSnapshot.key)
                val index = commentIds.indexOf(dataSnapshot.key)
                if (index > -1) {
                    commentIds.removeAt(index)
                    comments.removeAt(index)
                    notifyItemRemoved(index)
                }
            }

            override fun onChildMoved(dataSnapshot: DataSnapshot, previousChildName: String?) {
                Log.d(TAG, "onChildMoved:" + dataSnapshot.key)
                val index = commentIds.indexOf(dataSnapshot.key)
                // A move for a key not in the list is ignored.
                if (index < 0) return
                val comment = comments.removeAt(index)
                val key = commentIds.removeAt(index)
                // The comment goes right after the one named previousChildName, or first.
                val newIndex = if (previousChildName == null) 0 else commentIds.indexOf(previousChildName) + 1
                commentIds.add(newIndex, key)
                comments.add(newIndex, comment)
                notifyItemMoved(index, newIndex)
            }

            override fun onCancelled(databaseError: DatabaseError) {
                // Only logged; rows already shown stay as they were.
                Log.w(TAG, "postComments:onCancelled", databaseError.toException())
            }
        }
        databaseReference.addChildEventListener(listener)
        childEventListener = listener
    }

    /**
     * Stops following the comments; the rows already shown stay.
     */
    fun cleanupListener() {
        // The safe call makes repeated calls do nothing.
        childEventListener?.let { databaseReference.removeEventListener(it) }
        childEventListener = null
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommentViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_comment, parent, false)
        return CommentViewHolder(view)
    }

    override fun onBindViewHolder(holder: CommentViewHolder, position: Int) {
        holder.bind(comments[position])
    }

    override fun getItemCount(): Int {
        return comments.size
    }

    class CommentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val authorTextView: TextView = itemView.findViewById(R.id.comment_author)
        private val textTextView: TextView = itemView.findViewById(R.id.comment_text)

        fun bind(comment: Comment) {
            authorTextView.text = comment.author
            textTextView.text = comment.text
        }
    }

    companion object {
        private val TAG = CommentAdapter::class.java.simpleName
    }
}
