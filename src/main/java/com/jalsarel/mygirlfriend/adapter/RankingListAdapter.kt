package com.jalsarel.mygirlfriend.adapter

import android.content.Context
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Filterable
import android.widget.ImageView
import android.widget.TextView
import com.google.firebase.storage.FirebaseStorage
import com.google.firebase.storage.StorageReference
import com.jalsarel.mygirlfriend.R
import com.jalsarel.mygirlfriend.ext.loadUrl
import com.jalsarel.mygirlfriend.model.WhatTodayInfo
import com.jalsarel.mygirlfriend.model.WorldcupItemWithRank

class RankingListAdapter(
    private val mContext: Context,
    internal var mWorldcupItemList: ArrayList<WorldcupItemWithRank>,
    private val mWhatTodayInfo: WhatTodayInfo
) : ArrayAdapter<WorldcupItemWithRank>(mContext, 0, mWorldcupItemList), Filterable {

    /**
     * Starts at 0, so the first row is highlighted until another is selected.
     */
    private var mlistSelectedPosition: Int = 0
    private var color: Int = 0
    private val mStorageRef: StorageReference
    // Download URLs already resolved, keyed by list position
    internal var map: HashMap<Int, Uri> = HashMap()

    init {
        val storage = FirebaseStorage.getInstance()
        mStorageRef = storage.getReferenceFromUrl("gs://YOUR_FIREBASE_BUCKET.appspot.com")
        // getColor(int) on Context needs API 23; below that, color stays 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            color = mContext.getColor(R.color.worldcup_main_list_focus)
        }
    }

    private class ViewHolder {
        internal var layout: View? = null
        internal var numberImageView: ImageView? = null
        internal var rankingNumber: TextView? = null
        internal var rankingName: TextView? = null
        internal var rankingScore: TextView? = null
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View? {
        var convertView = convertView
        val holder: ViewHolder

        if (convertView == null) {
            val mInflater = mContext.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            convertView = mInflater.inflate(R.layout.ranking_list_item, parent, false)
            holder = ViewHolder()
            holder.numberImageView = convertView!!.findViewById(R.id.number_imageView)
            holder.rankingNumber = convertView
                .findViewById(R.id.ranking_number_textview)
            holder.rankingName = convertView
                .findViewById(R.id.ranking_name_textview)
            holder.rankingScore = convertView
                .findViewById(R.id.ranking_score_textview)
            holder.layout = convertView
                .findViewById(R.id.ranking_main_itemLayout)

            convertView.tag = holder
        } else {
            holder = convertView.tag as ViewHolder
        }
        // Cached URLs skip the async Storage lookup; positions without one fall through to
        // imageLoad, which fills the cache on success. The view is tagged with the position it
        // shows, so a lookup for a position it showed before does not draw over it.
        holder.numberImageView!!.tag = position
        val url = map[position]
        if (url != null) {
            if (holder.numberImageView != null) {
                holder.numberImageView!!.loadUrl(url.toString())
            }
        } else {
            imageLoad(position, holder.numberImageView!!)
        }

        val rankingText = mContext.getString(R.string.ranking_text)
        // whatTodayGameInfo must be non-null for every item; the !! throws otherwise.
        val contentStr = mWorldcupItemList[position].whatTodayGameInfo!!.content
        holder.rankingNumber!!
            .text = mWorldcupItemList[position].rank.toString() + rankingText
        // The content part is appended in parentheses only when non-empty, e.g. "name(content)".
        if (TextUtils.isEmpty(contentStr)) {
            holder.rankingName!!
                .text = mWorldcupItemList[position].whatTodayGameInfo!!.name
        } else {
            holder.rankingName!!
                .text = mWorldcupItemList[position].whatTodayGameInfo!!.name + "(" + contentStr + ")"
        }
        val scoreText = mContext.getString(R.string.score_text)
        holder.rankingScore!!
            .text = scoreText + " " + mWorldcupItemList[position].score

        // Every branch sets the background explicitly, because a recycled row would otherwise keep
        // the highlight of the position it showed before.
        if (mlistSelectedPosition == position) {
            holder.layout!!
                .setBackgroundResource(R.color.worldcup_main_list_focus)
        } else {
            holder.layout!!
                .setBackgroundResource(R.color.white)
        }
        return convertView
    }

    fun imageLoad(position: Int, imageView: ImageView) {
        val pathId = mWhatTodayInfo.whatTodayJsonPath
        val filename = mWorldcupItemList[position].whatTodayGameInfo!!.imagePath
        // Only the last path segment is kept, so "a/b/c.png" becomes "c.png" under
        // "worldcup/<pathId>/"; a name without "/" gives lastIndexOf -1, and the whole name is
        // used.
        val imagePath = filename.substring(
            filename.lastIndexOf("/") + 1,
            filename.length)
        val imgRef = mStorageRef
            .child("worldcup/" + pathId + "/" + imagePath)

        // The callback keeps the ImageView captured at request time; if this row view is recycled
        // before the URL arrives, it now shows another position and the URL is only cached.
        imgRef.downloadUrl.addOnSuccessListener { uri ->
            map[position] = uri
            if (imageView.tag == position) imageView.loadUrl(uri.toString())
        }.addOnFailureListener {}
    }

    /**
     * Selecting a row redraws the whole list so the old highlight is cleared and the new one
     * applied.
     */
    fun listSelectedPosition(position: Int) {
        mlistSelectedPosition = position
        updateDisplay()
    }

    fun updateDisplay() {
        notifyDataSetChanged()
    }

    companion object {
        private val TAG = RankingListAdapter::class.java.name
    }
}
