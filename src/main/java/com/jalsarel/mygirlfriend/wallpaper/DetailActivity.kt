/*
 * Shows one image loaded from the "link" extra and offers three buttons: set it as the device
 * wallpaper, save it to a file, or close the screen. The set and save taps are posted to mHandler
 * and run 100 ms later. Saving first asks checkPermission, and a granted storage request re-enters
 * fileSave through onRequestPermissionsResult. Both actions read whatever drawable mImageView
 * holds when they run, not when the button was tapped.
 */
package com.jalsarel.mygirlfriend.wallpaper

import android.app.WallpaperManager
import android.content.pm.PackageManager
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.os.Handler
import android.widget.Button
import android.widget.ImageView
import android.widget.Toast
import com.admixer.ads.AdInfo
import com.facebook.ads.AdView
import com.jalsarel.mygirlfriend.R
import com.jalsarel.mygirlfriend.ext.loadUrl
import com.jalsarel.mygirlfriend.util.FileUtil
import com.jalsarel.mygirlfriend.util.Log
import java.io.IOException
import pub.devrel.easypermissions.EasyPermissions

class DetailActivity : com.jalsarel.mygirlfriend.BaseActivity() {

    private var facebookBanner: AdView? = null
    /**
     * Created in onCreate, and onSaveClick and onFileClick dereference it with !!, so they rely on
     * onCreate having run.
     */
    private var mHandler: Handler? = null

    private var mImageView: ImageView? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.detail)

        addBannerView()


        mHandler = Handler()

        // A missing extra becomes an empty string, so loadUrl always receives a non-null String.
        val link = intent.getStringExtra("link") ?: ""

        mImageView = findViewById<ImageView>(R.id.imageView1)
        // This load fills the drawable that setWallpaper and fileSave read later.
        mImageView!!.loadUrl(link)

        val wallpaperButton : Button = findViewById(R.id.button1)
        wallpaperButton.setOnClickListener { onSaveClick() }

        val fileButton : Button = findViewById(R.id.button2)
        fileButton.setOnClickListener { onFileClick() }

        val closeButton : Button = findViewById(R.id.button3)
        closeButton.setOnClickListener { onCloseClick() }

    }

    private fun addBannerView() {
        val adInfo = AdInfo("26115115")
        adInfo.setMaxRetryCountInSlot(-1)

        val bannerAdView: com.admixer.ads.AdView = findViewById(R.id.adView)
        bannerAdView.setAdInfo(adInfo, this)
        // The AdInfo already handed to the view then gets per-network size options, keyed by
        // network name.
        adInfo.setAdapterAdInfo("admob", "adSize", "SMART_BANNER")
        adInfo.setAdapterAdInfo("cauly", "bannerHeight", "Fixed_50")
        adInfo.setAdapterAdInfo("facebook", "adSize", "BANNER_HEIGHT_50")
    }


    override fun onDestroy() {

        if (facebookBanner != null) facebookBanner!!.destroy()

        super.onDestroy()
    }

    fun onSaveClick() {
        // The Handler was built on the UI thread in onCreate, so setWallpaper runs there 100 ms
        // after the tap.
        mHandler!!.postDelayed({
            setWallpaper()
        }, 100)
    }

    fun onFileClick() {
        mHandler!!.postDelayed({ fileSave() }, 100)
    }

    fun onCloseClick() {
        finish()
    }



    fun setWallpaper() {
        val wp = WallpaperManager.getInstance(this)
        try {
            // Until the image holds a BitmapDrawable there is nothing to set, and the tap does
            // nothing.
            val bd = mImageView!!.drawable as? BitmapDrawable ?: return
            // setBitmap can throw IOException, which the catch below turns into the failure toast.
            wp.setBitmap(bd.bitmap)

            Toast.makeText(this, getString(R.string.wallpaper_registered), Toast.LENGTH_SHORT).show()
        } catch (e: IOException) {
            Toast.makeText(this, getString(R.string.wallpaper_failed), Toast.LENGTH_SHORT).show()
        }

    }


    // 퍼미션 관련
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        Log.d(TAG, "onRequestPermissionsResult : " + requestCode)

        // Retry the save only when request RC_STORAGE_PERMS comes back with its first result
        // granted; every other result goes to EasyPermissions.
        if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED && requestCode == RC_STORAGE_PERMS) {

            fileSave()

        } else {
            // Denials, and grants for any other request code, are handed to EasyPermissions with
            // this activity as the callback receiver.
            EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
        }

    }


    fun fileSave() {

        // When this reports false nothing is saved now; a later grant for request RC_STORAGE_PERMS calls
        // fileSave again.
        val hasStoragePermission = checkPermission()

        if (!hasStoragePermission) {
            return
        }

        val handler = Handler()
        // A second delay on a fresh Handler: a tap on the file button starts the write about 100 +
        // 500 = 600 ms later.
        handler.postDelayed({ FileUtil.getInstance().fileSave(mImageView!!.drawable) }, 500)

    }

    override fun onResume() {
        super.onResume()
        // The same banner view that addBannerView configured is looked up by id again and told of
        // the lifecycle change.
        val bannerAdView: com.admixer.ads.AdView = findViewById(R.id.adView)
        bannerAdView.onResume()
    }

    public override fun onPause() {
        val bannerAdView: com.admixer.ads.AdView = findViewById(R.id.adView)
        bannerAdView.onPause()
        super.onPause()
    }



    companion object {
        private val TAG = DetailActivity::class.java.simpleName
    }
}
