/*
 * Shows a grid of wallpaper thumbnails fetched for the "GAME_INFO_NAME" extra and opens
 * DetailActivity with the full link of a tapped item. WallPaperTask fetches a batch through
 * NaverApi.getList on a background thread, shows a progress dialog meanwhile, appends the results
 * to mWallPapers and tells the adapter to refresh. WallPaperAdapter and onItemClick read that same
 * list, so a grid position is always an index into it. Each new task asks for items starting after
 * those already held, so repeated fetches page forward. onDestroy cancels the task in flight and
 * dismisses its dialog.
 */
package com.jalsarel.mygirlfriend.wallpaper

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.os.AsyncTask
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.GridView
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.admixer.ads.AdInfo
import com.admixer.ads.AdView
import com.jalsarel.mygirlfriend.R
import com.jalsarel.mygirlfriend.ext.loadUrl
import com.jalsarel.mygirlfriend.util.Log

class WallPaperMainActivity : AppCompatActivity(), AdapterView.OnItemClickListener {

    /**
     * Shared list: the task appends to it, and the adapter and onItemClick index into it.
     */
    private var mWallPapers: MutableList<WallPaper>? = null
    private var mAdapter: WallPaperAdapter? = null
    /**
     * onClick replaces this reference, so onDestroy cancels whichever task was started last.
     */
    private var mWallPaperTask: WallPaperTask? = null

    /**
     * Set in onCreate before the first task runs, and reused as the query by every later fetch.
     */
    private lateinit var gameInfoName: String


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.wallpaper_main)

        gameInfoName = intent.getStringExtra("GAME_INFO_NAME") ?: ""
        addBannerView()

        mWallPapers = ArrayList()

        val gridView = findViewById<GridView>(R.id.gridView1)
        gridView.onItemClickListener = this
        mAdapter = WallPaperAdapter()
        gridView.adapter = mAdapter
        mWallPapers!!.clear()

        // The list is empty here, so the first request starts at position 1.
        mWallPaperTask = WallPaperTask().apply { execute(gameInfoName) }
    }

    private fun addBannerView() {
        val adInfo = AdInfo("26115115")
        adInfo.setMaxRetryCountInSlot(-1)

        val bannerAdView: AdView = findViewById(R.id.adView)
        bannerAdView.setAdInfo(adInfo, this)
        adInfo.setAdapterAdInfo("admob", "adSize", "SMART_BANNER")
        adInfo.setAdapterAdInfo("cauly", "bannerHeight", "Fixed_50")
        adInfo.setAdapterAdInfo("facebook", "adSize", "BANNER_HEIGHT_50")
    }

    fun onClick(v: View) {
        // Fetches the next batch: with 20 wallpapers loaded, the request starts at 21 and new
        // results are appended.
        mWallPaperTask = WallPaperTask().apply { execute(gameInfoName) }
    }

    override fun onItemClick(parent: AdapterView<*>, view: View, position: Int, id: Long) {
        val myIntent = Intent(this, DetailActivity::class.java)
        // The grid position maps directly to the list because getCount and getItem read the same
        // mWallPapers.
        myIntent.putExtra("link", mWallPapers!![position].link)
        startActivity(myIntent)
    }

    override fun onResume() {
        super.onResume()

        val bannerAdView: AdView = findViewById(R.id.adView)
        bannerAdView.onResume()
    }

    public override fun onPause() {

        val bannerAdView: AdView = findViewById(R.id.adView)
        bannerAdView.onPause()

        super.onPause()
    }


    override fun onDestroy() {

        Log.d(TAG, "onDestroy()")
        // A fetch still running is dropped with its dialog, which must not outlive the window.
        mWallPaperTask?.cancel(true)
        mWallPaperTask?.mBackGroundProgressDialog?.dismiss()

        super.onDestroy()
    }

    inner class WallPaperTask : AsyncTask<String, Boolean?, List<WallPaper>>() {
        /**
         * Created in onProgressUpdate, cancelled in onPostExecute, and dismissed by onDestroy if
         * the task ends early.
         */
        internal var mBackGroundProgressDialog: ProgressDialog? = null

        override fun doInBackground(vararg params: String): List<WallPaper> {
            var wallpapers: List<WallPaper>
            // Moves to the UI thread so the busy indicator and dialog appear before the network
            // call begins.
            publishProgress(true)
            try {
                // The start position is 1-based: the current size plus one points just past the
                // items already shown.
                wallpapers =  NaverApi.getList(params[0], mWallPapers!!.size + 1 ) }
            catch (e: Exception) {
                // Any failure yields an empty list, so onPostExecute still closes the dialog but
                // adds nothing; logging happens only when the exception has a message.
                wallpapers = ArrayList(0)
                val message = e.message
                if (message != null) {
                    Log.e("WallPaper", message, e)
                }
            }
            return wallpapers
        }

        override fun onPostExecute(result: List<WallPaper>) {
            // AsyncTask skips onPostExecute for a cancelled task, which is why onDestroy dismisses
            // the dialog itself.
            setProgressBarIndeterminateVisibility(false)
            mBackGroundProgressDialog?.cancel()

            for (paper in result) {
                mWallPapers!!.add(paper)
            }
            mAdapter!!.notifyDataSetChanged()
        }

        override fun onProgressUpdate(vararg values: Boolean?) {
            // A null value leaves the indicator as it was, but the dialog below is still shown.
            val busy = values[0]
            if (busy != null) {
                setProgressBarIndeterminateVisibility(busy)
            }
            mBackGroundProgressDialog = ProgressDialog.show(this@WallPaperMainActivity, "", "Search..")
        }
    }

    inner class WallPaperAdapter : BaseAdapter() {

        override fun getCount(): Int {
            return mWallPapers!!.size
        }

        override fun getItem(position: Int): Any? {
            return mWallPapers!![position]
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {

            var view  = convertView
            val holder: ViewHolder

            // Inflate and attach a holder only when no recycled view is offered; a recycled view
            // brings its holder back through its tag.
            if (view == null) {
                val layoutInflater =
                    getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                view = layoutInflater.inflate(R.layout.wallpaper_item, parent, false)

                holder = ViewHolder()
                holder.wallPaperImageView = view.findViewById<ImageView>(R.id.wallPaperImageView)

                view.tag = holder
            } else {
                holder = view.tag as ViewHolder
            }

            if ( holder.wallPaperImageView != null ) {
                // The grid loads the small thumbnail, while onItemClick passes the full link to
                // DetailActivity.
                holder.wallPaperImageView!!.loadUrl(mWallPapers!![position].thumbnail)
            }

            return view!!
        }

        override fun getItemId(position: Int): Long {
            // Items have no ids of their own, so the position serves as the id.
            return position.toLong()
        }

        private inner class ViewHolder {
            internal var wallPaperImageView: ImageView? = null
        }
    }


    companion object {
        private val TAG = WallPaperMainActivity::class.java.simpleName
    }

}
