/*
 * Runs an elimination bracket over a list of items: the presenter delivers the list, a round
 * dialog picks how many items play, and the user taps one of two shown items until one is left.
 * setWorldCupItemList opens the dialog once, and its OK handler shuffles the chosen items into
 * worldCupItems and shows the first pair. A tap starts exit animations on both sides, and the one
 * that ends second calls nextGame. nextGame records scores in Firebase transactions, then shows
 * the next pair, starts a new round, or opens the end screen with save, share, KakaoTalk, ranking
 * and replay buttons.
 */
package com.jalsarel.mygirlfriend.ui.game

import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView

import androidx.core.content.FileProvider

import com.admixer.ads.AdInfo
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.MutableData
import com.google.firebase.database.Transaction
import com.kakao.KakaoLink
import com.kakao.KakaoParameterException
import com.kakao.KakaoTalkLinkMessageBuilder
import com.jalsarel.mygirlfriend.BaseActivity
import com.jalsarel.mygirlfriend.R
import com.jalsarel.mygirlfriend.ext.loadPostStorage
import com.jalsarel.mygirlfriend.ext.loadUrl
import com.jalsarel.mygirlfriend.model.User
import com.jalsarel.mygirlfriend.model.WhatTodayInfo
import com.jalsarel.mygirlfriend.model.WorldCupItem
import com.jalsarel.mygirlfriend.popup.BattleDialog
import com.jalsarel.mygirlfriend.ranking.WorldcupItemRankingActivity
import com.jalsarel.mygirlfriend.util.FileUtil
import com.jalsarel.mygirlfriend.util.Log
import com.jalsarel.mygirlfriend.util.Util

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.Collections

import kotlinx.android.synthetic.main.worldcup_game_activity.*

import pub.devrel.easypermissions.EasyPermissions

/**
 * Implements the View side of WorldCupGameContract, and setWorldCupItemList is the callback that
 * receives the item list.
 */
class WorldCupGameActivity : BaseActivity(), WorldCupGameContract.View {

    /**
     * Assigned in onCreate before any other use, and onDestroy calls clearDisposable on it.
     */
    override lateinit var presenter: WorldCupGameContract.Presenter

    /**
     * Entry animations are loaded once in initAnimations, and each instance is shared by an image
     * view and its caption in imageVisible. The VS animation is reloaded on every showing.
     */
    private var leftImageAnimation: Animation? = null
    private var rightImageAnimation: Animation? = null
    private var vsImageAnimation: Animation? = null

    /**
     * Items still to play in the current round, consumed two at a time from the front by nextGame;
     * index 0 is the left slot and 1 the right.
     */
    private var worldCupItems = arrayListOf<WorldCupItem>()
    /**
     * Starts as a copy of the full list for randomSort to shuffle and trim, then collects each
     * battle's winner until the round ends and they become the next worldCupItems.
     */
    private var worldCupTempItemList = arrayListOf<WorldCupItem>()
    /**
     * The full list as delivered; it is passed to BattleDialog and checked for emptiness in
     * endAnimation.
     */
    private var worldCupItemList = arrayListOf<WorldCupItem>()

    /**
     * Read on first use from the launching intent; a missing or differently typed "INFO" extra
     * makes the non-null cast throw.
     */
    private val whatTodayInfo by lazy { intent.getSerializableExtra("INFO") as WhatTodayInfo }

    /**
     * Created on first access, which only addInterstitialView makes.
     */
    private val interstitialAd by lazy {
        InterstitialAd(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.worldcup_game_activity)
        presenter = WorldCupGamePresenter(this).apply { start() }

        // The list comes back through setWorldCupItemList, which opens the round dialog, so no
        // battle starts before a list is delivered.
        presenter.worldCupItemList(whatTodayInfo.whatTodayJsonPath ?: "")

        // Creates the gone listeners used by imageGoneSetting and the entry animations used by
        // imageVisible, both of which must exist before the first pair is shown.
        initAnimations()

        clickListener()
        addBannerView()
    }

    /**
     * Runs on every list delivery: it refreshes the title and creates a new Kakao link and message
     * builder, but isInit lets only the first call open the round dialog. A
     * KakaoParameterException leaves the link or the builder null and shows an alert.
     */
    private fun init() {
        titleTextView.text = Util.getInstance().getWhatTodayInfoName(whatTodayInfo)
        try {
            kakaoLink = KakaoLink.getKakaoLink(applicationContext)
            kakaoTalkLinkMessageBuilder = kakaoLink!!.createKakaoTalkLinkMessageBuilder()
        } catch (e: KakaoParameterException) {
            alert(e.message!!)
        }

        if (isInit) {
            readWorldCupItems()
            isInit = false
        }
    }

    /**
     * Replaces both working lists with the delivered items; worldCupTempItemList needs its own
     * copy because randomSort shuffles and then clears it.
     */
    override fun setWorldCupItemList(list: ArrayList<WorldCupItem>) {
        worldCupItemList.clear()
        worldCupTempItemList.clear()

        worldCupItemList.addAll(list)
        worldCupTempItemList.addAll(list)

        init()
    }

    /**
     * Configures the AdMixer banner in adView, then sets size options for the AdMob, Cauly and
     * Facebook adapters.
     */
    private fun addBannerView() {
        val adInfo = AdInfo("YOUR_ADMIXER_MEDIA_KEY")
        adInfo.maxRetryCountInSlot = -1

        adView.setAdInfo(adInfo, this)

        adInfo.setAdapterAdInfo(
                "admob",
                "adSize",
                "SMART_BANNER"
        )

        adInfo.setAdapterAdInfo(
                "cauly",
                "bannerHeight",
                "Fixed_50"
        )

        adInfo.setAdapterAdInfo(
                "facebook",
                "adSize",
                "BANNER_HEIGHT_50"
        )
    }

    /**
     * Number of items to play; the dialog's choice replaces the 128 default before any battle
     * starts.
     */
    private var gameNumber = GAME_TYPE_SIZE_128

    private var mImageWin: Int = 0
    /**
     * roundSize is the 1-based number of the current battle in the round and roundTotalSize is the
     * number of battles in it. With 16 items the bar starts at battle 1 of 8.
     */
    private var roundSize: Int = 0
    private var roundTotalSize: Int = 0
    /**
     * Each flag is set true by its side's gone listener and reset by imageClick, so the listener
     * that ends second sees the other flag set and starts the next battle once.
     */
    private var isAnimationLeft: Boolean = false
    private var isAnimationRight: Boolean = false

    /**
     * Created in initAnimations and attached to freshly loaded gone animations in
     * imageGoneSetting.
     */
    private lateinit var leftGoneAnimationListener: Animation.AnimationListener
    private var leftGoneImageAnimation: Animation? = null
    private lateinit var rightGoneAnimationListener: Animation.AnimationListener
    private var rightGoneImageAnimation: Animation? = null

    /**
     * Format arguments for the title bar: the game title and the round label that imageBattle
     * builds.
     */
    internal var worldcupTitle = ""
    internal var mFinalTitle = ""
    private var isInit = true

    /**
     * The bracket winner and its image path are set by endAnimation. The ranking button and the
     * KakaoTalk message read them, and before the game ends they are null and empty.
     */
    private var finalWorldCupItem: WorldCupItem? = null
    private var finalUri = ""

    private var kakaoLink: KakaoLink? = null
    private var kakaoTalkLinkMessageBuilder: KakaoTalkLinkMessageBuilder? = null


    private fun clickListener() {
        ranking_button.setOnClickListener {
            val intent = Intent(applicationContext, WorldcupItemRankingActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.putExtra("INFO", whatTodayInfo)
            // Passes the winner's id, which is null if the bracket has not finished.
            intent.putExtra("WORLDCUP_ID", finalWorldCupItem?.id)
            startActivity(intent)
        }

        // Replay closes this screen and opens a new instance with the same INFO, which starts
        // again from the round dialog.
        again_button.setOnClickListener {
            finish()
            val intent = Intent(applicationContext, WorldCupGameActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.putExtra("INFO", whatTodayInfo)
            startActivity(intent)
        }

        image_save_button.setOnClickListener { fileSave() }

        kakao_send_button.setOnClickListener { kakaoSendButtonClick() }

        back_button.setOnClickListener { onBackPressed() }

        facebook_send_button.setOnClickListener { shareImage() }

        leftImageView.setOnClickListener { view -> imageClick(view) }
        rightImageView.setOnClickListener { view -> imageClick(view) }
    }

    /**
     * Both images stop taking taps until their next entry animations end, so a second tap cannot
     * start another exit animation mid-battle. Resetting the flags lets this battle's two exit
     * animations trigger exactly one nextGame call.
     */
    fun imageClick(v: View) {
        isAnimationLeft = false
        isAnimationRight = false

        leftImageView.isClickable = false
        rightImageView.isClickable = false

        when (v.id) {
            com.jalsarel.myactress.R.id.leftImageView -> {
                imageViewGone(View.FOCUS_LEFT)
                mImageWin = IMAGE_LEFT_WIN
            }

            com.jalsarel.myactress.R.id.rightImageView -> {
                imageViewGone(View.FOCUS_RIGHT)
                mImageWin = IMAGE_RIGHT_WIN
            }
        }
    }

    /**
     * Asks for confirmation before sending the winner to KakaoTalk; only the OK button sends.
     */
    fun kakaoSendButtonClick() {
        val textType = getString(R.string.use_text)
        val linkType = getString(R.string.use_weblink)
        val imageType = getString(R.string.use_image)
        val buttonType = getString(R.string.use_appbutton)
        val message = getString(R.string.kakaolink_send_message)

        Log.d(TAG, "message : $message")
        Log.d(TAG, "finalImagePath : ${finalWorldCupItem?.imagePath}")

        AlertDialog.Builder(this).setTitle(R.string.send_message)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok) { _, _ ->
                    sendKakaoTalkLink(textType, linkType, imageType, buttonType)
                    // A new builder replaces the one just used, so the next send starts from a new
                    // message.
                    kakaoTalkLinkMessageBuilder = kakaoLink!!.createKakaoTalkLinkMessageBuilder()
                }.setNegativeButton(android.R.string.cancel) { _, _ -> }.create().show()
    }

    /**
     * Picks the flag drawable for the round size and builds its label: 2 gives the final label,
     * and 8 gives "8" followed by the round string. Any other value leaves the flag unchanged.
     */
    private fun imageBattle(index: Int) {

        when (index) {
            GAME_TYPE_SIZE_2 -> battleImageView.setImageResource(R.drawable.battle_flag_final)
            GAME_TYPE_SIZE_4 -> battleImageView.setImageResource(R.drawable.battle_flag_4)
            GAME_TYPE_SIZE_8 -> battleImageView.setImageResource(R.drawable.battle_flag_8)
            GAME_TYPE_SIZE_16 -> battleImageView.setImageResource(R.drawable.battle_flag_16)
            GAME_TYPE_SIZE_32 -> battleImageView.setImageResource(R.drawable.battle_flag_32)
            GAME_TYPE_SIZE_64 -> battleImageView.setImageResource(R.drawable.battle_flag_64)
            GAME_TYPE_SIZE_128 -> battleImageView.setImageResource(R.drawable.battle_flag_128)
        }
        mFinalTitle = if (index == GAME_TYPE_SIZE_2) {
            resources.getString(R.string.worldcup_game_fianl)
        } else {
            "$index${resources.getString(R.string.worldcup_game_round)}"
        }

        setTitleBarMessage()
    }

    /**
     * Fills the format with the title, round label, current battle and battle count in that order,
     * so the format string must take those four arguments.
     */
    private fun setTitleBarMessage() {
        val format = resources.getString(R.string.worldcup_game_titlebar_label)
        val message = String.format(format, worldcupTitle, mFinalTitle, roundSize, roundTotalSize)
        titlebar_message_textview.text = message
    }

    /**
     * Starting only shows the round dialog; the bracket is built in its OK handler.
     */
    private fun readWorldCupItems() {
        showRoundDialog()
    }

    /**
     * Shuffles the full list and appends its first gameNumber items to worldCupItems, so the one
     * shuffle is both the selection and the pairing order. The temp list is then cleared to
     * collect winners, and gameNumber must not exceed its size or the indexing throws.
     */
    private fun randomSort() {
        Collections.shuffle(worldCupTempItemList)
        for (i in 0 until gameNumber) {
            worldCupItems.add(worldCupTempItemList[i])
        }

        worldCupTempItemList.clear()
    }

    /**
     * The gone listeners form a two-way join: each marks its side as done and, if the other side
     * is already done, calls nextGame, so only the second animation to finish moves the game on.
     */
    private fun initAnimations() {

        leftGoneAnimationListener = object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {}

            override fun onAnimationEnd(animation: Animation) {
                if (this@WorldCupGameActivity.isAnimationRight)
                    nextGame(IMAGE_RIGHT_WIN)

                this@WorldCupGameActivity.isAnimationLeft = true
            }

            override fun onAnimationRepeat(animation: Animation) {}
        }

        rightGoneAnimationListener = object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {}

            override fun onAnimationEnd(animation: Animation) {
                if (this@WorldCupGameActivity.isAnimationLeft)
                    nextGame(IMAGE_LEFT_WIN)

                this@WorldCupGameActivity.isAnimationRight = true
            }

            override fun onAnimationRepeat(animation: Animation) {}
        }


        // Each entry listener keeps its image unclickable while the image slides in and re-enables
        // it at the end, which lifts the lock set in imageClick.
        val leftImageListener = object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {
                leftImageView.isClickable = false
            }

            override fun onAnimationEnd(animation: Animation) {
                leftImageView.isClickable = true
            }

            override fun onAnimationRepeat(animation: Animation) {}
        }

        val rightImageListener = object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {
                rightImageView.isClickable = false
            }

            override fun onAnimationEnd(animation: Animation) {
                rightImageView.isClickable = true
            }

            override fun onAnimationRepeat(animation: Animation) {}
        }

        // The right image gets the left_visible resource and the left image gets right_visible.
        rightImageAnimation = AnimationUtils.loadAnimation(applicationContext, R.anim.left_visible)
        rightImageAnimation!!.setAnimationListener(rightImageListener)

        leftImageAnimation = AnimationUtils.loadAnimation(applicationContext, R.anim.right_visible)
        leftImageAnimation!!.setAnimationListener(leftImageListener)
    }

    /**
     * Loads the first two items into the left and right slots. A path containing "http" is fetched
     * as a URL and any other path goes through loadPostStorage, and each caption is the item name
     * plus Util's text for its content.
     */
    private fun animationInit() {
        Log.d(TAG, "animationInit()")

        if (worldCupItems[0].starImagePath.contains("http")) {
            leftImageView.loadUrl(worldCupItems[0].starImagePath)
        } else {
            leftImageView.loadPostStorage(worldCupItems[0].starImagePath)
        }

        if (worldCupItems[1].starImagePath.contains("http")) {
            rightImageView.loadUrl(worldCupItems[1].starImagePath)
        } else {
            rightImageView.loadPostStorage(worldCupItems[1].starImagePath)
        }

        text_left.text = worldCupItems[0].name + Util.getInstance().getWorldcupItem(worldCupItems[0].content)
        text_right.text = worldCupItems[1].name + Util.getInstance().getWorldcupItem(worldCupItems[1].content)

        // imageViewGone hid the images, so this replays the entry animations for every new pair.
        imageVisible()
    }

    private fun shareImage() {
        // Nothing is shared while the permission is missing; onRequestPermissionsResult calls this
        // again after a grant.
        if (!checkShareImagePermission()) {
            return
        }

        val uri = getLocalBitmapUri(final_game_imageview)

        if (uri != null) {
            // Construct a ShareIntent with link to image
            val shareIntent = Intent()
            shareIntent.action = Intent.ACTION_SEND
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri)
            shareIntent.type = "image/*"
            // Launch sharing dialog for image
            startActivity(Intent.createChooser(shareIntent, "Share Image"))
        }
    }

    // Returns the URI path to the Bitmap displayed in specified ImageView
    fun getLocalBitmapUri(imageView: ImageView): Uri? {
        // Only a BitmapDrawable can be written out, and any other drawable gives null.
        val drawable = imageView.drawable
        var bmp: Bitmap? = null
        // Extract Bitmap from ImageView drawable
        if (drawable is BitmapDrawable) {
            bmp = drawable.bitmap
        } else {
            return null
        }
        // Store image in the public Downloads directory
        var bmpUri: Uri? = null
        try {
            // A timestamp in the name gives each share its own file in the public Downloads
            // folder.
            val file = File(Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DOWNLOADS), "share_image_" + System.currentTimeMillis() + ".png")
            file.parentFile.mkdirs()
            val out = FileOutputStream(file)
            // PNG is lossless, so the quality argument of 90 has no effect.
            bmp!!.compress(Bitmap.CompressFormat.PNG, 90, out)
            out.close()
            // The authority is the package name plus ".provider" and must match a declared
            // FileProvider whose paths cover this folder, or getUriForFile throws
            // IllegalArgumentException.
            bmpUri = FileProvider.getUriForFile(this, "${applicationContext.packageName}.provider", file)
        } catch (e: IOException) {
            // If the write fails the URI stays null, and shareImage then does nothing.
            e.printStackTrace()
        }

        return bmpUri
    }

    /**
     * imageWin is the index, 0 or 1, of the pair member that advances. With four items, the first
     * call leaves [C, D], and the second empties the list, so the two winners form a final. After
     * the final one item remains and endAnimation runs.
     */
    fun nextGame(imageWin: Int) {
        if (worldCupItems.size == 0) return

        // Blanks both slots so the old pair does not show while the next images load.
        rightImageView.setImageResource(R.drawable.bg_white)
        leftImageView.setImageResource(R.drawable.bg_white)


        worldCupTempItemList.add(worldCupItems[imageWin])

        scoreSend(worldCupItems[imageWin])

        // Index 1 is removed first so that removing index 0 does not shift the second item out of
        // reach.
        worldCupItems.removeAt(1)
        worldCupItems.removeAt(0)

        // winTextChange resets this counter to 1 when a new round begins.
        roundSize++
        // Round finished: the winners become the next round's items
        if (worldCupItems.size == 0) {
            worldCupItems.clear()
            worldCupItems = ArrayList(worldCupTempItemList)
            worldCupTempItemList.clear()

            winTextChange()
        }

        // One remaining item means the bracket is decided; otherwise the next pair is shown and
        // the bar is updated.
        if (worldCupItems.size == 1) {
            endAnimation()
            return
        }

        animationInit()
        setTitleBarMessage()
    }

    /**
     * Each battle gives the player one point and the winning item one score.
     */
    private fun scoreSend(worldCupItem: WorldCupItem) {

        val userRef = mDatabase.child("users").child(getUid())

        addUserHart(userRef)

        // The item node sits under the list's json path and is keyed by the item id.
        val itemRef = mDatabase.child("worldcup").child(whatTodayInfo.whatTodayJsonPath
                ?: "").child(worldCupItem.id)

        addItemScore(itemRef)
    }

    /**
     * Adds one to hart and to levelScore in a transaction, so concurrent writes to the same user
     * are not lost. Null data is committed unchanged, and Firebase runs doTransaction again if the
     * server value differs from the local one.
     */
    private fun addUserHart(postRef: DatabaseReference) {
        postRef.runTransaction(object : Transaction.Handler {
            override fun doTransaction(mutableData: MutableData): Transaction.Result {
                val u = mutableData.getValue(User::class.java)
                if (u == null) {
                    return Transaction.success(mutableData)
                }
                u.hart = u.hart + 1
                u.levelScore = u.levelScore + 1
                mutableData.value = u
                return Transaction.success(mutableData)
            }

            // Only logs the result; a failed transaction is neither retried nor shown to the user.
            override fun onComplete(databaseError: DatabaseError?, committed: Boolean, currentData: DataSnapshot?) {
                Log.d(TAG, "postTransaction:onComplete:$databaseError")
            }
        })
    }

    private fun addItemScore(postRef: DatabaseReference) {

        Log.d(TAG, "addItemScore")

        // Adds one to the winning item's score under the list's json path. Null data is handled
        // the same way as in addUserHart.
        postRef.runTransaction(object : Transaction.Handler {
            override fun doTransaction(mutableData: MutableData): Transaction.Result {
                val u = mutableData.getValue(WorldCupItem::class.java)
                if (u == null) {
                    return Transaction.success(mutableData)
                }
                u.score = u.score + 1
                mutableData.value = u
                return Transaction.success(mutableData)
            }

            override fun onComplete(databaseError: DatabaseError?, committed: Boolean, currentData: DataSnapshot?) {
                Log.d(TAG, "addItemScore:onComplete:$databaseError")
            }
        })
    }

    /**
     * Switches to the end screen with the last remaining item. The image loads only if the full
     * list is non-empty, and finalUri and finalWorldCupItem are set here for the share, Kakao and
     * ranking buttons.
     */
    private fun endAnimation() {
        rightImageView.visibility = View.GONE
        leftImageView.visibility = View.GONE
        end_layout.visibility = View.VISIBLE
        final_game_imageview.visibility = View.VISIBLE

        if (worldCupItemList.isNotEmpty()) {

            finalUri = worldCupItems[0].starImagePath

            if (finalUri.contains("http")) {
                final_game_imageview.loadUrl(finalUri)
            } else {
                final_game_imageview.loadPostStorage(finalUri)
            }
        }

        end_text.text = worldCupItems[0].name
        finalWorldCupItem = worldCupItems[0]

        final_game_imageview.startAnimation(AnimationUtils.loadAnimation(applicationContext, R.anim.push_left_in))
        battleImageView.visibility = View.GONE
        name_layout.visibility = View.GONE

        // Finishing adds one more point on top of the one per battle, so a 16-item game with 15
        // battles adds 16 in total.
        val userRef = mDatabase.child("users").child(getUid())
        addUserHart(userRef)
    }

    /**
     * Loads an interstitial and shows it as soon as it has loaded; failures and the other events
     * are ignored.
     */
    fun addInterstitialView() {
        interstitialAd.adUnitId = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"

        interstitialAd.adListener = object : AdListener() {

            override fun onAdLeftApplication() {}
            override fun onAdOpened() {}

            override fun onAdClosed() {}

            override fun onAdFailedToLoad(errorCode: Int) {
            }

            override fun onAdLoaded() {
                interstitialAd.show()
            }
        }

        interstitialAd.loadAd(AdRequest.Builder().build())
    }

    /**
     * Runs when a round ends, with worldCupItems holding its winners. Eight winners give battle 1
     * of 4 under the 8 flag and two give the final. One winner (GAME_END_TYPE) changes no label
     * and leaves roundTotalSize at 0.
     */
    private fun winTextChange() {
        Log.d(TAG, "mWorldcupTempItems.size() : " + worldCupItems.size)

        val index = worldCupItems.size

        roundSize = 1
        roundTotalSize = index / 2
        when (index) {
            GAME_FINAL_TYPE -> imageBattle(index)
            GAME_END_TYPE -> {}
            else -> imageBattle(index)
        }
    }

    /**
     * Acts only while the left image is not visible, which is the case after imageViewGone, so an
     * image already on screen is not animated again.
     */
    private fun imageVisible() {
        if (leftImageView.visibility != View.VISIBLE) {
            leftImageView.visibility = View.VISIBLE
            rightImageView.visibility = View.VISIBLE
            vs_image.visibility = View.VISIBLE
            text_left.visibility = View.VISIBLE
            text_right.visibility = View.VISIBLE

            vsImageAnimation = AnimationUtils.loadAnimation(applicationContext, R.anim.fade)

            rightImageView.startAnimation(rightImageAnimation)
            leftImageView.startAnimation(leftImageAnimation)
            vs_image.startAnimation(vsImageAnimation)
            text_right.startAnimation(rightImageAnimation)
            text_left.startAnimation(leftImageAnimation)
        }
    }

    /**
     * Hides the pair and the VS mark, then loads exit animations by side. Tapping right gives the
     * right image left_gone_center and the left image left_gone, while tapping left gives
     * right_gone and right_gone_center.
     */
    private fun imageViewGone(focus: Int) {
        rightImageView.visibility = View.GONE
        leftImageView.visibility = View.GONE
        vs_image.visibility = View.GONE

        if (focus == View.FOCUS_RIGHT) {
            rightGoneImageAnimation = AnimationUtils.loadAnimation(applicationContext, R.anim.left_gone_center)
            leftGoneImageAnimation = AnimationUtils.loadAnimation(applicationContext, R.anim.left_gone)

        } else {
            rightGoneImageAnimation = AnimationUtils.loadAnimation(applicationContext, R.anim.right_gone)
            leftGoneImageAnimation = AnimationUtils.loadAnimation(applicationContext, R.anim.right_gone_center)
        }

        imageGoneSetting()
    }

    private fun imageGoneSetting() {
        // Listeners are attached before the animations start so that both end callbacks reach the
        // join in the gone listeners.
        leftGoneImageAnimation?.setAnimationListener(leftGoneAnimationListener)
        rightGoneImageAnimation?.setAnimationListener(rightGoneAnimationListener)

        rightImageView.startAnimation(rightGoneImageAnimation)
        leftImageView.startAnimation(leftGoneImageAnimation)
    }

    /**
     * The dialog gets the full list and returns the chosen item count. On OK, 32 gives the 32 flag
     * and battle 1 of 16, then the bracket is built and the first pair shown; cancel closes the
     * screen.
     */
    private fun showRoundDialog() {
        BattleDialog.Builder(this, worldCupItemList)
                .setCancelable(true)
                .setOnOkClickListener { _, gameNumber ->
                    this.gameNumber = gameNumber
                    roundTotalSize = this.gameNumber / 2
                    roundSize = 1

                    battleImageView.visibility = View.VISIBLE
                    gameRootLayout.visibility = View.VISIBLE

                    imageBattle(this.gameNumber)

                    randomSort()
                    animationInit()
                }
                .setOnCancelClickListener { _, _ ->
                    fragmentPopBackStack()
                    finish()
                }
                .show()
    }

    private fun fragmentPopBackStack() {
        fragmentManager.popBackStack()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        Log.d(TAG, "onRequestPermissionsResult : $requestCode")

        // RC_STORAGE_PERMS comes from the save permission check and RC_SHARE_IMAGE_PERMS from the
        // share check. Once granted, the action the user asked for is retried. Any other result is
        // passed on to EasyPermissions.
        if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (requestCode == RC_STORAGE_PERMS) {
                fileSave()
                return
            } else if (requestCode == RC_SHARE_IMAGE_PERMS) {
                shareImage()
                return
            }
        }

        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    /**
     * Saves the shown winner image through FileUtil after 500 ms on a Handler for the current
     * thread. Without the permission nothing is saved until onRequestPermissionsResult calls this
     * again.
     */
    private fun fileSave() {
        if (!checkPermission()) return

        Handler().postDelayed({ FileUtil.getInstance().fileSave(final_game_imageview.drawable) }, 500)
    }

    /**
     * Builds and sends a KakaoTalk message from the title, the winner's image at finalUri sized by
     * the shown drawable, and an app button. A KakaoParameterException from any step is shown in
     * an alert.
     */
    private fun sendKakaoTalkLink(textType: String, linkType: String, imageType: String, buttonType: String) {

        val name = finalWorldCupItem?.name
        val title = getTitle(resources.getString(R.string.app_name), getString(R.string.app_name), name
                ?: "")

        try {
            kakaoTalkLinkMessageBuilder!!.addText(title)

            val actress = final_game_imageview.drawable
            kakaoTalkLinkMessageBuilder!!.addImage(finalUri,
                    actress.intrinsicWidth, actress.intrinsicHeight)

            kakaoTalkLinkMessageBuilder!!.addAppButton(getString(R.string.kakaolink_appbutton))

            kakaoLink!!.sendMessage(kakaoTalkLinkMessageBuilder!!.build(), this)
        } catch (e: KakaoParameterException) {
            alert(e.message!!)
        }

    }

    fun getTitle(appName: String, name: String, worldcupName: String): String {
        // Fills result_title with appName, name, worldcupName and then appName again, in that
        // order.
        return getString(R.string.result_title, appName, name, worldcupName, appName)
    }

    private fun alert(message: String) {
        AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(R.string.app_name).setMessage(message)
                .setPositiveButton(android.R.string.ok, null).create().show()
    }

    /**
     * The banner's resume and pause follow the activity, and pause reaches the banner before
     * super.onPause.
     */
    override fun onResume() {
        super.onResume()

        adView.onResume()
    }

    public override fun onPause() {

        adView.onPause()

        super.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Tells the presenter to clear its disposables when the screen is destroyed.
        presenter.clearDisposable()
    }

    companion object {
        private val TAG = WorldCupGameActivity::class.java.simpleName

        /**
         * Item counts that winTextChange tests: two left is the final, and one left is the winner.
         */
        const val GAME_FINAL_TYPE = 2
        const val GAME_END_TYPE = 1

        /**
         * Indexes into worldCupItems, where 0 is the left slot and 1 the right, as animationInit
         * lays them out.
         */
        const val IMAGE_LEFT_WIN = 0
        const val IMAGE_RIGHT_WIN = 1

        /**
         * Round sizes that imageBattle maps to flag drawables.
         */
        const val GAME_TYPE_SIZE_2 = 2
        const val GAME_TYPE_SIZE_4 = 4
        const val GAME_TYPE_SIZE_8 = 8
        const val GAME_TYPE_SIZE_16 = 16
        const val GAME_TYPE_SIZE_32 = 32
        const val GAME_TYPE_SIZE_64 = 64
        const val GAME_TYPE_SIZE_128 = 128
    }
}
