/*
 * Shows one WorldCupItem taken from the launching Intent: its name plus text Util derives from its
 * content, and its image, loaded by URL when the path contains "http" and from post storage
 * otherwise. onCreate fills the views, hides the image-change button, sets up the banner and wires
 * the buttons. The buttons save the shown image, set it as wallpaper, or open the board, wallpaper
 * search or post screens, passing on the item or the extras this screen received. Saving runs only
 * after checkPermission passes, and a storage grant reported in onRequestPermissionsResult runs it
 * again. The ad view follows the activity's resume and pause.
 */
package com.jalsarel.mygirlfriend.activity

import android.app.WallpaperManager
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.os.Handler
import android.view.View
import com.admixer.ads.AdInfo
import com.jalsarel.mygirlfriend.BaseActivity
import com.jalsarel.mygirlfriend.R
import com.jalsarel.mygirlfriend.board.BoardMainActivity
import com.jalsarel.mygirlfriend.ext.loadPostStorage
import com.jalsarel.mygirlfriend.ext.loadUrl
import com.jalsarel.mygirlfriend.model.WorldCupItem
import com.jalsarel.mygirlfriend.post.PostMainActivity
import com.jalsarel.mygirlfriend.util.FileUtil
import com.jalsarel.mygirlfriend.util.Log
import com.jalsarel.mygirlfriend.util.Util
import com.jalsarel.mygirlfriend.wallpaper.WallPaperMainActivity
import android.widget.Toast
import java.io.IOException
import kotlinx.android.synthetic.main.activity_show_profile.*
import pub.devrel.easypermissions.EasyPermissions

class ShowProfileActivity : BaseActivity() {

    /**
     * Read on first use, which is in onCreate; without this extra the cast throws, because null
     * cannot be cast to the non-null WorldCupItem type.
     */
    private val mWorldcupItem by lazy {
        intent.getSerializableExtra("WORLDCUP_ITEM") as WorldCupItem
    }

    private val mBoardName by lazy {
        intent.getStringExtra("BOARD_NAME")
    }

    /**
     * Defaults to 0 when no "INFO" extra was passed; this screen only forwards it to
     * PostMainActivity.
     */
    private val whatTodayInfoIndex by lazy {
        intent.getIntExtra("INFO", 0)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_show_profile)

        if (intent != null) {
            nameTextView.text = mWorldcupItem.name + Util.getInstance().getWorldcupItem(mWorldcupItem.content)
            when {
                mWorldcupItem.starImagePath.contains("http") -> imageView.loadUrl(mWorldcupItem.starImagePath)
                else -> imageView.loadPostStorage(mWorldcupItem.starImagePath)
            }
        }
        // With the button gone, the PostMainActivity listener set in clickListener cannot be
        // reached from the screen.
        imageChangeButton.visibility = View.GONE
        addBannerView()
        clickListener()
    }

    private fun addBannerView() {
        val adInfo = AdInfo("YOUR_ADMIXER_APP_CODE")
        adInfo.setMaxRetryCountInSlot(-1)

        adView.setAdInfo(adInfo, this@ShowProfileActivity)
        // admob 광고의 사이즈
        // 흔히 보이는 배너는 "SMART_BANNER"
        // 모든 AdNetwork 이름 소문자
        adInfo.setAdapterAdInfo("admob", "adSize", "SMART_BANNER")
        // cauly의 광고 세로 50픽셀 사이즈
        adInfo.setAdapterAdInfo("cauly", "bannerHeight", "Fixed_50")
        // facebook의 광고 세로 사이즈
        adInfo.setAdapterAdInfo("facebook", "adSize", "BANNER_HEIGHT_50")
    }

    private fun clickListener() {
        saveButton.setOnClickListener {
            fileSave()
        }
        wallpaperButton.setOnClickListener {
            setWallpaper()
        }
        commentButton.setOnClickListener {
            val intent = Intent(applicationContext, BoardMainActivity::class.java)
            intent.putExtra("BOARD_NAME", mBoardName)
            startActivity(intent)
        }
        searchButton.setOnClickListener {
            val intent = Intent(applicationContext, WallPaperMainActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            // Only the item's name is passed, under "GAME_INFO_NAME", not the whole item.
            intent.putExtra("GAME_INFO_NAME", mWorldcupItem.name)
            startActivity(intent)
        }
        imageChangeButton.setOnClickListener {
            val intent = Intent(this, PostMainActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.putExtra("INFO", whatTodayInfoIndex)
            // Forwards the same item and INFO index this screen was started with.
            intent.putExtra("WORLDCUP_ITEM", mWorldcupItem)
            startActivity(intent)
        }
        exitButton.setOnClickListener {
            finish()
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<out String>,
        grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        Log.d(TAG, "onRequestPermissionsResult : $requestCode")
        // Only the first result is checked: RC_STORAGE_PERMS with grantResults [GRANTED] saves at
        // once, while a denial, an empty result or any other request code goes to EasyPermissions.
        when {
            (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED && requestCode == RC_STORAGE_PERMS) -> {
                fileSave()
            }
            else -> EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this@ShowProfileActivity)
        }
    }


    private fun fileSave() {
        // When the permission check fails the save is dropped rather than queued, and it runs
        // again from onRequestPermissionsResult once RC_STORAGE_PERMS is granted.
        if (!checkPermission()) return
        // The drawable is read when the delayed task runs, not at the tap, so whatever the view
        // shows 500 ms later is saved.
        Handler().postDelayed({
            FileUtil.getInstance().fileSave(imageView.drawable)
        }, 500L)
    }

    private fun setWallpaper() {
        // As with saving, the view's drawable is read 500 ms after the tap.
        Handler().postDelayed({
            val wallpaperManager = WallpaperManager.getInstance(this@ShowProfileActivity)
            try {
                // Until the image holds a BitmapDrawable there is nothing to set, and the tap does
                // nothing.
                wallpaperManager.setBitmap((imageView.drawable as? BitmapDrawable ?: return@postDelayed).bitmap)
                // The toast shows only when setBitmap returns; an IOException leaves the wallpaper
                // unchanged and says so.
                Toast.makeText(this@ShowProfileActivity, getString(R.string.wallpaper_registered), Toast.LENGTH_SHORT).show()
            } catch (e: IOException) {
                Toast.makeText(this@ShowProfileActivity, getString(R.string.wallpaper_failed), Toast.LENGTH_SHORT).show()
            }
        }, 500L)
    }

    override fun onResume() {
        super.onResume()
        adView.onResume()
    }

    override fun onPause() {
        // The ad view pauses before the superclass, the reverse of onResume, where it resumes
        // after it.
        adView.onPause()
        super.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    companion object {
        private val TAG = ShowProfileActivity::class.java.simpleName
    }
}
