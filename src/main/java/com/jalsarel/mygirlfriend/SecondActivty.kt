/*
 * Shows the result passed in the launching intent under the key "item": its image with a version
 * query added, its name after a localized title, and an ad banner. onCreate prepares the Kakao
 * link builder, binds the result views, adds the banner, and then reads the extra and wires the
 * buttons. The world cup button opens a single-choice dialog. checkedItemIndex is shared between
 * that dialog's row taps and its start button, which maps the index through worldcupIndexes to a
 * round size for WorldCupGameActivity. The comment button opens a board named after the item's id.
 */
package com.jalsarel.mygirlfriend

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.admixer.ads.AdInfo
import com.admixer.ads.AdView
import com.kakao.KakaoLink
import com.kakao.KakaoParameterException
import com.kakao.KakaoTalkLinkMessageBuilder
import com.squareup.picasso.Picasso
import com.jalsarel.mygirlfriend.board.BoardMainActivity
import com.jalsarel.mygirlfriend.model.WhatTodayInfo
import com.jalsarel.mygirlfriend.ui.game.WorldCupGameActivity
import com.jalsarel.mygirlfriend.util.Log
import com.jalsarel.mygirlfriend.util.WhatTodayGameInfo

import java.util.ArrayList

class SecondActivty : AppCompatActivity() {

    internal lateinit var worldcupButton: Button
    internal lateinit var kakaotalkButton: Button
    internal lateinit var resultImageView: ImageView
    internal lateinit var resultTextView: TextView
    internal lateinit var returnButton: Button
    internal lateinit var commentButton: Button
    internal var index: Int = 0

    internal var whatTodayGameInfoArrayList: ArrayList<WhatTodayGameInfo>? = null

    private var resultString: String? = null
    internal lateinit var whatTodayGameInfo: WhatTodayGameInfo


    /**
     * Stays null if getKakaoLink throws KakaoParameterException, and the message builder then
     * stays null too.
     */
    private var kakaoLink: KakaoLink? = null
    private var kakaoTalkLinkMessageBuilder: KakaoTalkLinkMessageBuilder? = null


    private val imageSrc = "https://assets.example/host/"
    private val weblink = "http://www.kakao.com/services/8"


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_second)

        // A Kakao setup failure is only printed, so the screen still opens without a usable share
        // builder.
        try {
            kakaoLink = KakaoLink.getKakaoLink(applicationContext)
            kakaoTalkLinkMessageBuilder = kakaoLink!!.createKakaoTalkLinkMessageBuilder()
        } catch (e: KakaoParameterException) {
            e.printStackTrace()
        }

        init()
        addBannerView()
        // The buttons are wired only when an intent exists, so without one they do nothing when
        // tapped.
        if (intent != null) {
            // Casting to a non-null type throws if the extra is missing or of another type, so the
            // caller must put a WhatTodayGameInfo under "item".
            whatTodayGameInfo = intent.getSerializableExtra("item") as WhatTodayGameInfo

            // For imagePath "…/a.jpg" and updateVersion 3 the URL is "…/a.jpg?update=3", so
            // raising the version gives Picasso a new URL to load.
            val url = whatTodayGameInfo.imagePath + "?update=" + whatTodayGameInfo.updateVersion
            Picasso.with(applicationContext).load(url).into(resultImageView)

            val title = resources.getString(R.string.First_Title)
            resultTextView.text = "$title " + whatTodayGameInfo.name

            buttonListener()
        } else {
            Log.d("WWT", "getIntent null")
        }
    }

    private fun init() {
        resultImageView = findViewById<ImageView>(R.id.secondView)
        resultTextView = findViewById<TextView>(R.id.second_textView)
    }

    private fun addBannerView() {
        val adInfo = AdInfo("YOUR_ADMIXER_MEDIA_KEY")
        adInfo.setMaxRetryCountInSlot(-1)
        findViewById<AdView>(R.id.adView).setAdInfo(adInfo, this)
        adInfo.setAdapterAdInfo("admob", "adSize", "SMART_BANNER")
        adInfo.setAdapterAdInfo("cauly", "bannerHeight", "Fixed_50")
        adInfo.setAdapterAdInfo("facebook", "adSize", "BANNER_HEIGHT_50")
    }

    fun buttonListener() {
        worldcupButton = findViewById<Button>(R.id.worldcupButton)
        worldcupButton.setOnClickListener { showSingleChoiceListAlertDialog() }

        kakaotalkButton = findViewById<Button>(R.id.kakaotalkButton)
        returnButton = findViewById<Button>(R.id.returnButton)
        returnButton.setOnClickListener { finish() }

        // the comment button id lives in the flavor's own R class
        commentButton = findViewById<Button>(com.jalsarel.myactress.R.id.commentButton)
        commentButton.setOnClickListener {
            // For id 12 the board name is "12_today_in_beauty", so each result gets its own board.
            var boardName = whatTodayGameInfo.id.toString()
            boardName += "_today_in_beauty"
            val intent = Intent(applicationContext, BoardMainActivity::class.java)
            intent.putExtra("BOARD_NAME", boardName)
            startActivity(intent)
        }
    }

    private fun createAlertDialogBuilder(): AlertDialog.Builder {
        return AlertDialog.Builder(this@SecondActivty)
    }

    private var mToast: Toast? = null

    private var list: Array<String>? = null

    private var mCheckedItem: String? = null
    private val mTheme = -1
    private var checkedItemIndex = 2
    /**
     * Starts the world cup game when the dialog's start button is tapped. The round size comes
     * from checkedItemIndex as it stands at tap time, so the last row the user tapped decides it.
     */
    private inner class ButtonClickedListener internal constructor(private val mShowWhenClicked: Int) : DialogInterface.OnClickListener {

        override fun onClick(dialog: DialogInterface, which: Int) {

            val info = WhatTodayInfo()
            // The game activity receives only this JSON path inside a fresh WhatTodayInfo, not the
            // current result.
            info.whatTodayJsonPath = "today_in_beauty"

            val i = Intent(applicationContext, WorldCupGameActivity::class.java)
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

            i.putExtra("INFO", info)
            // With the default index 2 this passes 16. Tapping the first row would pass 4.
            i.putExtra("GAME_NUMBER", worldcupIndexes[checkedItemIndex])
            startActivity(i)
        }
    }

    /**
     * Round sizes indexed by the dialog row, so row i of R.array.worldcup_round starts a game with
     * worldcupIndexes[i] entries.
     */
    internal var worldcupIndexes = intArrayOf(4, 8, 16, 32, 64)

    private fun showSingleChoiceListAlertDialog() {
        list = resources.getStringArray(R.array.worldcup_round)

        // Every dialog opening resets the choice to the third entry, so an earlier pick is not
        // carried over. The string array must have at least three entries and line up with
        // worldcupIndexes.
        checkedItemIndex = 2
        // This also records the label of the preselected row before any tap.
        mCheckedItem = list!![checkedItemIndex]

        createAlertDialogBuilder()
                .setTitle("이상형 월드컵 시작")
                .setSingleChoiceItems(list, checkedItemIndex
                ) { dialog, which ->
                    mCheckedItem = list!![which]
                    // which is the tapped row, used as-is to index worldcupIndexes; a string array
                    // longer than five entries would overflow it.
                    checkedItemIndex = which
                }
                .setNegativeButton("취소", null)
                .setPositiveButton("실행", ButtonClickedListener(checkedItemIndex))
                .show()
    }

    /**
     * Cancels any toast still showing before creating the next one, so rapid calls replace each
     * other instead of queueing.
     */
    private fun showToast(toastText: CharSequence) {
        if (null != mToast) {
            mToast!!.cancel()
        }

        mToast = Toast.makeText(this@SecondActivty, toastText, Toast.LENGTH_SHORT)
        mToast!!.show()
    }

    /**
     * Shows a one-off warning dialog titled with the app name; it has only an OK button that just
     * closes it.
     */
    private fun alert(message: String) {
        AlertDialog.Builder(this@SecondActivty)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(R.string.app_name)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .create()
                .show()
    }

    override fun onResume() {
        super.onResume()
        // Resumes the banner after the activity resumes, matching the pause in onPause.
        findViewById<AdView>(R.id.adView).onResume()
    }

    override fun onPause() {
        // The banner is paused before super.onPause, the reverse of the order used in onResume.
        findViewById<AdView>(R.id.adView).onPause()
        super.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    companion object {

        private val NATIVE_THEME = Integer.MIN_VALUE
    }
}
