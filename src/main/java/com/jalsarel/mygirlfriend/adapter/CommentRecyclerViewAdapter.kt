/*
 * Shows a list of game entries, each as a name with extra text from Util and a star image, and
 * reports row clicks through a listener. Rows come from whatTodayGameInfoArrayList, which
 * setFilter replaces. The image comes from mFirebaseWorldcupItemList at the entry's id minus one,
 * when that holds a non-empty starImagePath. Otherwise imageLoad fetches a download URL from
 * Firebase Storage, saves it back to the Realtime Database and draws it. The image view's tag
 * holds the bound id, so a late URL is not drawn into a recycled row.
 */
package com.jalsarel.mygirlfriend.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.storage.FirebaseStorage
import com.jalsarel.mygirlfriend.R
import com.jalsarel.mygirlfriend.ext.loadUrl
import com.jalsarel.mygirlfriend.model.WhatTodayInfo
import com.jalsarel.mygirlfriend.model.WorldCupItem
import com.jalsarel.mygirlfriend.util.Log
import com.jalsarel.mygirlfriend.util.Util
import com.jalsarel.mygirlfriend.util.WhatTodayGameInfo

class CommentRecyclerViewAdapter(
    val mWhatTodayInfo: WhatTodayInfo?,
    private var mFirebaseWorldcupItemList: ArrayList<WorldCupItem>?,
    private var whatTodayGameInfoArrayList: ArrayList<WhatTodayGameInfo>?,
    private val context: Context
) : RecyclerView.Adapter<CommentRecyclerViewAdapter.ViewHolder>() {
    /**
     * Stays null until setOnOkClickListener is called, and until then row clicks do nothing.
     */
    private var okClickListener: ((View, Int, Int) -> Unit)? = null

    // Firebase Storage 참조 생성
    private val mStorageRef = FirebaseStorage.getInstance().getReferenceFromUrl("gs://YOUR_STORAGE_BUCKET")

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        Log.d(TAG, "Element $position set.")
        viewHolder.bindView(whatTodayGameInfoArrayList!![position], position)
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(viewGroup)
    }

    override fun getItemCount(): Int {
        // The list must be set before the adapter is used, because a null list throws here and in
        // onBindViewHolder.
        return whatTodayGameInfoArrayList!!.size
    }

    fun setFilter(models: List<WhatTodayGameInfo>) {
        // Copies models into a fresh list, so later changes to the caller's list don't show until
        // setFilter is called again.
        whatTodayGameInfoArrayList = ArrayList()
        whatTodayGameInfoArrayList!!.addAll(models)
        notifyDataSetChanged()
    }

    fun imageLoad(position: Int, imageView: ImageView) {
        val path = mWhatTodayInfo?.whatTodayJsonPath ?: ""
        // The id is read now: setFilter may replace the list before the URL arrives.
        val id = whatTodayGameInfoArrayList!![position].id
        // Only the file name after the last slash of imagePath is kept, so "a/b/c.png" becomes the
        // object worldcup/<path>/c.png. A null mWhatTodayInfo gives an empty path segment.
        val imageRef = mStorageRef.child("worldcup/" + path + "/" + whatTodayGameInfoArrayList!![position].imagePath.run {
            substring(lastIndexOf("/") + 1, length)
        })
        imageRef.downloadUrl
            .addOnSuccessListener { uri ->
                val firebaseDatabase = FirebaseDatabase.getInstance()
                val databaseReference = firebaseDatabase.reference
                // The resolved URL is stored under the item's id as starImagePath, so later binds
                // can load it directly once the list passed in carries it. The view shows it too,
                // unless it was bound to another item meanwhile.
                databaseReference.child("worldcup").child(path).child(id.toString()).child("starImagePath").setValue(uri.toString())
                if (imageView.tag == id) imageView.loadUrl(uri.toString())
            }.addOnFailureListener {
                // do nothing
            }
    }

    fun setOnOkClickListener(l: (View, Int, Int) -> Unit) {
        okClickListener = l
    }

    inner class ViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
        LayoutInflater.from(context).inflate(
            R.layout.comment_list_item,
            parent, false
        )
    ) {
        // 뷰 바인딩
        private val commentItemImageView by lazy {
            // Looked up once per holder on first use, then reused across binds.
            itemView.findViewById<ImageView>(R.id.commentItemImageView)
        }
        private val commentItemNameTextView by lazy {
            itemView.findViewById<TextView>(R.id.commentItemTextView)
        }

        fun bindView(whatTodayGameInfo: WhatTodayGameInfo, position: Int) {
            commentItemNameTextView.text = whatTodayGameInfo.name + Util.getInstance().getWorldcupItem(whatTodayGameInfo)
            itemView.setOnClickListener {
                // position is the value captured at bind time and is not read again on click.
                okClickListener?.invoke(itemView, position, whatTodayGameInfo.id)
            }

            val imagePath = mFirebaseWorldcupItemList?.let {
                try {
                    // Ids count from one against this list, so id 1 reads index 0. An id of 0 or
                    // one past the end throws, and the catch turns that into an empty path.
                    mFirebaseWorldcupItemList!![whatTodayGameInfoArrayList!![position].id - 1].starImagePath
                } catch (e : IndexOutOfBoundsException) { "".also { Log.d(TAG, "bindView IndexOutOfBoundsException") } }
            } ?: ""

            Log.d(TAG, "imagePath " + imagePath)

            // An empty path means no cached star image yet. imageLoad then resolves the Storage
            // URL, writes it to the database and draws it into the view.
            commentItemImageView.tag = whatTodayGameInfo.id
            if (imagePath.isEmpty()) {
                imageLoad(position, commentItemImageView)
            } else {
                commentItemImageView.loadUrl(imagePath)
            }
        }
    }

    companion object {
        private val TAG = CommentRecyclerViewAdapter::class.java.simpleName
    }
}
