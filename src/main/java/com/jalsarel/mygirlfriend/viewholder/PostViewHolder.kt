package com.jalsarel.mygirlfriend.viewholder

import android.content.Context
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.mikhaellopez.circularimageview.CircularImageView
import com.jalsarel.mygirlfriend.R
import com.jalsarel.mygirlfriend.ext.loadProfileStorage
import com.jalsarel.mygirlfriend.ext.loadUrl
import com.jalsarel.mygirlfriend.model.Post
import com.jalsarel.mygirlfriend.util.TimerUtil

class PostViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * All fields are written again on each bind; post_image is cleared when starImagePath is
     * empty, so a recycled row does not keep the image from an earlier post.
     */
    fun bindToPost(activity: FragmentActivity, post: Post, starClickListener: View.OnClickListener) {
        userPhotoUrl(activity, post.uid)
        itemView.findViewById<TextView>(R.id.post_author).text = post.author
        itemView.findViewById<TextView>(R.id.post_num_harts).text = post.hartCount.toString()
        itemView.findViewById<TextView>(R.id.post_num_comments).text = post.commentCount.toString()
        itemView.findViewById<TextView>(R.id.post_num_reports).text = post.reportCount.toString()
        itemView.findViewById<TextView>(R.id.post_body).text = post.body

        // The timestamp is read as epoch milliseconds and shown as month.day(weekday) plus the
        // 12-hour time, using the default locale.
        itemView.findViewById<TextView>(R.id.post_time).text = TimerUtil.getDateTimeString(post.timestamp)

        if (!TextUtils.isEmpty(post.starImagePath)) {
            Log.d(TAG, "starImagePath : " + post.starImagePath)
            // Any path containing "http" loads as a URL; any other path is treated as a storage
            // path.
            if (post.starImagePath.contains("http")) {
                itemView.findViewById<ImageView>(R.id.post_image).loadUrl(post.starImagePath)
            } else {
                itemView.findViewById<ImageView>(R.id.post_image).loadProfileStorage(post.starImagePath)
            }
        } else {
            // An empty url clears the view and cancels a load still under way for an earlier post.
            itemView.findViewById<ImageView>(R.id.post_image).loadUrl("")
        }
    }

    /**
     * The context is not used; the photo path is built only from the uid.
     */
    private fun userPhotoUrl(context: Context, uid: String) {
        itemView.findViewById<CircularImageView>(R.id.post_author_photo).loadProfileStorage("profile/$uid/profile/profile")
    }

    companion object {

        val TAG = PostViewHolder::class.java.simpleName
    }

}
