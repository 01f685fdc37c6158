/*
 * Lets a signed-in user crop a photo, write a body text and publish both as a post for the current
 * world-cup item, paying 100 hart for it. A tap on submit checks the body, then asks the presenter
 * for the user record. setUser checks the hart balance and the cropped image and starts the
 * upload. The presenter then hands the image URL to downloadUrl, which writes the post and closes
 * the screen. resultUri and myUser carry state between these callbacks, and the banner ad view
 * follows the activity's resume and pause.
 */
package com.jalsarel.mygirlfriend.ui.newpost

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Toast
import com.admixer.ads.AdInfo
import com.admixer.ads.AdView
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.MutableData
import com.google.firebase.database.ServerValue
import com.google.firebase.database.Transaction
import com.theartofdev.edmodo.cropper.CropImage
import com.theartofdev.edmodo.cropper.CropImageView
import com.jalsarel.mygirlfriend.BaseActivity
import com.jalsarel.mygirlfriend.R
import com.jalsarel.mygirlfriend.model.Post
import com.jalsarel.mygirlfriend.model.User
import com.jalsarel.mygirlfriend.model.WorldCupItem
import com.jalsarel.mygirlfriend.wallpaper.WallPaperMainActivity

class NewPostActivity : BaseActivity(), NewPostContract.View {

    val category: String get() = "today_in_beauty"
    /**
     * Set by setUser from the database read. downloadUrl writes a post only when it is non-null;
     * otherwise the screen closes without posting.
     */
    public  var  myUser:User? = null

    /**
     * Uri of the last successful crop. It stays null until onActivityResult gets RESULT_OK, and
     * setUser starts no upload while it is null.
     */
    private var resultUri: Uri? = null


    private  val jsonPath:String? by lazy { intent.getStringExtra("INFO") }
    /**
     * Read lazily from the launching intent on first use, in writeNewPost or the search menu item.
     * If the extra is missing, the cast to a non-null WorldCupItem throws at that point, not at
     * startup.
     */
    private  val mWorldcupItem: WorldCupItem by lazy { intent.getSerializableExtra("WORLDCUP_ITEM") as WorldCupItem }


    /**
     * Assigned in init, which onCreate runs before the click listeners are set, so no listener can
     * reach it uninitialized.
     */
    public override lateinit var presenter: NewPostContract.Presenter



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_post)

        init()
        initListener()
        addBannerView()
    }

    fun init() {
        presenter = NewPostPresenter(this)
        presenter.start()
    }

    private fun initListener() {
        findViewById<Button>(R.id.fabSubmitPost).setOnClickListener { view -> submitPost() }

        // Clears the old preview before a new crop starts. A cancelled crop therefore leaves an
        // empty image view, while resultUri keeps the older uri.
        findViewById<ImageView>(R.id.selectPhotoImageView).setOnClickListener { view ->
            findViewById<ImageView>(R.id.resultImageView).setImageDrawable(null)
            onSelectImageClick()
        }
    }

    /**
     * Configures the banner with an app key and per-network size hints; the same AdView is resumed
     * and paused in onResume and onPause.
     */
    private fun addBannerView() {
        val adInfo = AdInfo("YOUR_ADMIXER_APP_KEY")
        adInfo.setMaxRetryCountInSlot(-1)
        (findViewById<AdView>(R.id.adView)).setAdInfo(adInfo, this)
        adInfo.setAdapterAdInfo("admob", "adSize", "SMART_BANNER")
        adInfo.setAdapterAdInfo("cauly", "bannerHeight", "Fixed_50")
        adInfo.setAdapterAdInfo("facebook", "adSize", "BANNER_HEIGHT_50")
    }

    /**
     * Starts the cropper for a result, which comes back in onActivityResult under
     * CROP_IMAGE_ACTIVITY_REQUEST_CODE.
     */
    private fun onSelectImageClick() {
        CropImage.activity()
                .setGuidelines(CropImageView.Guidelines.ON) // enable image guidelines
                .setActivityTitle(getString(R.string.activity_post_main_label))
                .setCropShape(CropImageView.CropShape.RECTANGLE) // default is rectangle
                .setCropMenuCropButtonTitle(getString(R.string.select))
                .start(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, result: Intent?) {
        Log.d(TAG, "onActivityResult:" + requestCode + ":" + resultCode + ":" + result)

        // Other request codes are ignored. A cancelled crop matches neither RESULT_OK nor the
        // error code, so it changes nothing.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            val result = CropImage.getActivityResult(result)
            if (resultCode == RESULT_OK) {
                // Remembers the uri for the upload in setUser and swaps the tutorial panel for the
                // preview.
                resultUri = result.uri

                val tutorialRelativeLayout = findViewById<RelativeLayout>(R.id.tutorialRelativeLayout)
                tutorialRelativeLayout.visibility = View.GONE

                val selectPhotoImageView = findViewById<ImageView>(R.id.selectPhotoImageView)
                selectPhotoImageView.visibility = View.VISIBLE

                val resultImageView = findViewById<ImageView>(R.id.resultImageView)
                resultImageView.setImageURI(result.uri)
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Toast.makeText(this, "Cropping failed: " + result.error, Toast.LENGTH_LONG).show()
            }
        }
    }

    /**
     * Called by the presenter with the uploaded image's URL. The body is read again from the field
     * at this moment, and the screen finishes whether or not a post was written.
     */
    public override fun downloadUrl(path: String) {
        if (this.myUser != null) {
            val fieldBodyEditText = findViewById<EditText>(R.id.fieldBody)
            writeNewPost(myUser!!, fieldBodyEditText.text.toString(), path)
        }
        finish()

    }

    public override fun setUser(user: User) {
        this.myUser = user

        // Needs at least 100 hart, the amount onUserHartCheck later deducts: 99 stops here with a
        // toast, while 100 continues. This check uses the value just read, not the one the
        // transaction sees.
        if(user.hart < 100) {
            Toast.makeText(this, "하트가 부족합니다.", Toast.LENGTH_SHORT).show()
            return
        }


        // Without a cropped image nothing is uploaded, and the screen stays open so a photo can
        // still be picked.
        if (this.resultUri == null) {
            Toast.makeText(this, "이미지를 등록하세요", Toast.LENGTH_SHORT).show()
        } else {

            if (resultUri != null)
                presenter.imageUpload(resultUri!!, user)
        }
    }


    /**
     * Only checks that the body is non-empty. The hart and image checks wait until the user record
     * arrives in setUser.
     */
    private fun submitPost() {
        val fieldBodyEditText = findViewById<EditText>(R.id.fieldBody)

        if (fieldBodyEditText.text.toString().length == 0) {
            fieldBodyEditText.error = REQUIRED
            return
        }
        presenter.getUser()

    }


    /**
     * Builds one Post, stamps it with the server time and writes it under two paths that share one
     * push key, so the public list and the per-user list name the same entry. Both paths nest the
     * category, then the world-cup item id, then the key.
     */
    private fun writeNewPost(user: User, body: String, url: String) {

        if (category.length == 0) {
            return
        }


        // Write the post under /posts and /user-posts in a single update
        val key = mDatabase.child("posts").push().key
        val post = Post(getUid(), user.username, body, url)

        val postValues = post.toMap()
        // ServerValue.TIMESTAMP is replaced by the server's clock when written, not the device's.
        postValues.put("timestamp", ServerValue.TIMESTAMP)

        val childUpdates = HashMap<String, Any>()
        childUpdates.put("/posts/" + category + "/" + mWorldcupItem.id + "/" + key, postValues)
        childUpdates.put("/user-posts/" + getUid() + "/" + category + "/" + mWorldcupItem.id + "/" + key,
                postValues)

        val postRef = mDatabase.child("users")
                .child(getUid())
        // The hart deduction runs as a separate transaction on users/<uid>. The post update below
        // is sent without waiting for it, and the transaction's outcome is only logged.
        onUserHartCheck(postRef)

        // A multi-path updateChildren applies both entries in one atomic write, so either both
        // appear or neither does.
        mDatabase.updateChildren(childUpdates)


    }

    /**
     * Deducts 100 hart and adds 100 levelScore in a Firebase transaction, so concurrent changes to
     * the same user are retried on fresh data rather than overwritten. For example, hart 250 and
     * levelScore 40 become hart 150 and levelScore 140.
     */
    private fun onUserHartCheck(postRef: DatabaseReference) {

        postRef.runTransaction(object : Transaction.Handler {
            override fun doTransaction(mutableData: MutableData): Transaction.Result {
                // A null read, such as when no data is cached yet, is returned unchanged; Firebase
                // reruns doTransaction if the server value differs.
                val p = mutableData.getValue(User::class.java)
                        ?: return Transaction.success(mutableData)

                p.hart = p.hart - 100
                p.levelScore = p.levelScore + 100



                // Set value and report transaction success
                mutableData.value = p
                return Transaction.success(mutableData)
            }

            // Only logs the result; nothing else reacts to a failed or uncommitted deduction.
            override fun onComplete(databaseError: DatabaseError?, committed: Boolean,
                                    currentData: DataSnapshot?) {
                // Transaction completed
                Log.d(TAG, "postTransaction:onComplete databaseError: " + databaseError)
                Log.d(TAG, "postTransaction:onComplete boolean: " + committed)
            }
        })
    }


    public override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater = menuInflater
        inflater.inflate(R.menu.menu_post_main, menu)
        return true
    }

    /**
     * The search item opens the wallpaper screen in a new task, passing the current world-cup
     * item's name.
     */
    public override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_search -> {

                val intent = Intent(applicationContext, WallPaperMainActivity::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK


                intent.putExtra("GAME_INFO_NAME", mWorldcupItem.name)


                this@NewPostActivity.startActivity(intent)


                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        findViewById<AdView>(R.id.adView).onResume()
    }

    /**
     * The ad view is paused before the activity's own onPause, the reverse of the order in
     * onResume.
     */
    public override fun onPause() {
        findViewById<AdView>(R.id.adView).onPause()
        super.onPause()
    }

    override fun onDestroy() {
        // Stops any pending user read or upload so their callbacks do not reach a destroyed
        // activity.
        presenter.clearDisposable()
        super.onDestroy()
    }

    companion object {

        internal val TAG = NewPostActivity::class.java.simpleName

        private val REQUIRED = "내용을 입력해주세요."
    }
}
