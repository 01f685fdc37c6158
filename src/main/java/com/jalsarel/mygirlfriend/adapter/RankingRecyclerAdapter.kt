/*
 * Shows a ranked list of worldcup items as RecyclerView rows, each with a rank, a name with
 * optional content in parentheses, a score and an image. A row's image comes from the star image
 * path in GlobalData.firebaseWorldcupItemList when one is found. Otherwise imageLoad builds a
 * Firebase Storage path and loads the download URL asynchronously. The ImageView tag holds the
 * bound position so that late results can be matched to the row. Row clicks go to the listener set
 * through setOnOkClickListener.
 */
package com.jalsarel.mygirlfriend.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.storage.FirebaseStorage
import com.google.firebase.storage.StorageReference
import com.jalsarel.mygirlfriend.R
import com.jalsarel.mygirlfriend.ext.loadUrl
import com.jalsarel.mygirlfriend.model.GlobalData
import com.jalsarel.mygirlfriend.model.WhatTodayInfo
import com.jalsarel.mygirlfriend.model.WorldcupItemWithRank
import com.jalsarel.mygirlfriend.util.Log

class RankingRecyclerAdapter(private val mWhatTodayInfo: WhatTodayInfo,
                             private val mWorldcupItemWithRanks: ArrayList<WorldcupItemWithRank>,
                             private val context: Context) : RecyclerView.Adapter<RankingRecyclerAdapter.ViewHolder>() {
    /**
     * The callback gets the row view and the position captured when the row was bound. While this
     * is null, clicks do nothing.
     */
    private var okClickListener: ((view: View, int: Int) -> Unit)? = null

    fun setOnOkClickListener(l: (view: View, int: Int) -> Unit) {
        okClickListener = l
    }

    /**
     * Assigned in init. Every fallback image that imageLoad fetches is resolved as a child of this
     * reference.
     */
    private val mStorageRef: StorageReference

    companion object {
        private val TAG = RankingRecyclerAdapter::class.java.simpleName
        internal val ITEM_MODEL = -123
    }

    init {
        this.mStorageRef = FirebaseStorage.getInstance().getReferenceFromUrl("gs://app-storage.example")
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(parent = viewGroup)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        viewHolder.bindView(mWorldcupItemWithRanks[position], position)
    }

    fun imageLoad(position: Int, imageView: ImageView) {

        val whatTodayJsonPath = mWhatTodayInfo.whatTodayJsonPath
        val whatTodayGameInfo = mWorldcupItemWithRanks[position].whatTodayGameInfo
        // whatTodayGameInfo must be non-null here. For "a/b/c.png", lastPos is 3 and the child
        // path becomes worldcup/<jsonPath>/c.png. A name with no '/' gives -1, so the whole name
        // is kept.
        val filename = whatTodayGameInfo!!.imagePath
        // only the file name after the last '/' is used in the storage path
        val lastPos = filename.lastIndexOf("/")
        val imagePath = filename.substring(lastPos + 1, filename.length)
        val storageReference = mStorageRef.child("worldcup/$whatTodayJsonPath/$imagePath")

        // A failed download leaves the ImageView showing whatever it held before, since the
        // failure listener does nothing. A URL that arrives after the holder was bound to another
        // position is dropped.
        storageReference.downloadUrl.addOnSuccessListener { uri ->
            val imageUrl = uri.toString()
            if (imageView.tag == position) imageView.loadUrl(imageUrl)
        }.addOnFailureListener { }
    }

    override fun getItemCount(): Int {
        return mWorldcupItemWithRanks.size
    }

    inner class ViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.ranking_recycler_item, parent, false)) {
        val numberImageView by lazy { itemView.findViewById<ImageView>(R.id.number_imageView) }
        val rankingNumber by lazy { itemView.findViewById<TextView>(R.id.ranking_number_textview) }
        val rankingName by lazy { itemView.findViewById<TextView>(R.id.ranking_name_textview) }
        val rankingScore by lazy { itemView.findViewById<TextView>(R.id.ranking_score_textview) }

        fun bindView(worldcupItemWithRank: WorldcupItemWithRank, position: Int) {
            // The listener is set again on every bind, so a recycled row reports its new position.
            itemView.setOnClickListener { okClickListener?.invoke(itemView, position) }

            var imagePath = ""
            try {
                // Ids are 1-based, so id 1 reads index 0. An id of 0, or one past the list size,
                // is caught below and leaves imagePath empty, which sends the row to the storage
                // fallback.
                imagePath = GlobalData.firebaseWorldcupItemList[worldcupItemWithRank.whatTodayGameInfo!!.id - 1].starImagePath
            } catch (e: IndexOutOfBoundsException) {
                Log.d(TAG, "bindView IndexOutOfBoundsException")
            }

            Log.d(TAG, "bindView imagePath : $imagePath")
            // This must be set before imageLoad, because its success listener compares against
            // this tag.
            numberImageView.tag = position

            if (imagePath.isNotEmpty()) {
                numberImageView.loadUrl(imagePath)
            } else {
                imageLoad(position, numberImageView)
            }

            val rankingString = context.getString(R.string.ranking_text)
            val content = worldcupItemWithRank.whatTodayGameInfo!!.content

            // The rank is joined directly before the ranking_text string, so rank 3 becomes "3"
            // followed by that string.
            rankingNumber.text = worldcupItemWithRank.rank.toString() + rankingString

            // TextUtils.isEmpty is true for null as well as "", so only the name is shown.
            if (TextUtils.isEmpty(content)) {
                rankingName.text = worldcupItemWithRank.whatTodayGameInfo!!.name
            } else {
                rankingName.text = worldcupItemWithRank.whatTodayGameInfo!!.name + "(" + content + ")"
            }

            val scoreText = context.getString(R.string.score_text)
            // The score follows score_text after a single space.
            rankingScore.text = scoreText + " " + worldcupItemWithRank.score
        }
    }
}
