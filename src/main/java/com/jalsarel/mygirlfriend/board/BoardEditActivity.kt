/*
 * Shows the screen for writing a new message on the board named by the BOARD_NAME extra. onCreate
 * binds the layout, fills in the author name and a character counter, wires the register button
 * and starts the banner ad. The register button runs createBoards, which writes one BoardItem into
 * boards/<boardName>/message in a Firestore batch, and only a successful commit reaches
 * createFinish. A TextWatcher keeps the button enabled only while the text is non-empty and
 * refreshes the counter. The ad view's resume and pause follow the activity's own lifecycle.
 */
package com.jalsarel.mygirlfriend.board

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.Toast
import androidx.databinding.DataBindingUtil
import com.admixer.ads.AdInfo
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.CollectionReference
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.WriteBatch
import com.jalsarel.mygirlfriend.BaseActivity
import com.jalsarel.mygirlfriend.R
import com.jalsarel.mygirlfriend.databinding.ActivityBoardEditBinding
import com.jalsarel.mygirlfriend.model.BoardItem
import com.jalsarel.mygirlfriend.model.GlobalData
import com.jalsarel.mygirlfriend.model.User
import dagger.hilt.android.AndroidEntryPoint
import java.util.Date

@AndroidEntryPoint
class BoardEditActivity : BaseActivity() {

    private lateinit var dataBinding: ActivityBoardEditBinding
    /**
     * Suffix for the counter text; it is assigned in init before the watcher is attached, because
     * the watcher reads it on every edit.
     */
    private lateinit var editTextLimit: String
    /**
     * Lazy because the intent is only readable once the activity exists, not while its fields are
     * being initialized; a missing extra gives an empty name.
     */
    private val boardName: String by lazy {
        intent.getStringExtra("BOARD_NAME") ?: ""
    }
    private val firestore = FirebaseFirestore.getInstance()
    /**
     * Also lazy, since it reads boardName and so the intent.
     */
    private val boardsCollection: CollectionReference by lazy {
        firestore.collection("boards").document(boardName)
            .collection("message")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        dataBinding = DataBindingUtil.setContentView(this, R.layout.activity_board_edit)
        // Order matters: init and initListener both touch dataBinding, which exists only after
        // setContentView.
        init()
        initListener()
        initializeAds()
    }

    private fun init() {
        editTextLimit = resources.getString(R.string.board_edit_edit_text_limit)
        // The watcher is attached only after editTextLimit is set, so an early text change cannot
        // read an uninitialized lateinit field.
        dataBinding.boardEditText.addTextChangedListener(textWatcher)
        dataBinding.boardUserIdTextView.text = getUserName()
        dataBinding.boardLimitTextView.text = "0 $editTextLimit"
    }

    private fun initListener() {
        dataBinding.registrationButton.setOnClickListener {
            // Only a successful commit closes the screen; a failed one says so and keeps the text.
            createBoards().addOnCompleteListener { task ->
                if (task.isSuccessful) {
                    Toast.makeText(this, "댓글이 등록되었습니다.", Toast.LENGTH_SHORT).show()
                    createFinish()
                } else {
                    Toast.makeText(this, getString(R.string.board_edit_failed), Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    private fun initializeAds() {
        dataBinding.adView.apply {
            val mi = AdInfo("26115115").apply {
                setMaxRetryCountInSlot(-1)
            }
            //AdView의 setAdInfo함수에 AdInfo 객체를 넣는다.
            setAdInfo(mi, this@BoardEditActivity)

            // admob mediation 사양
            mi.setAdapterAdInfo("admob", "adSize", "SMART_BANNER")
            // cauly mediation 사양
            mi.setAdapterAdInfo("cauly", "bannerHeight", "Fixed_50")
            // facebook mediation 사양
            mi.setAdapterAdInfo("facebook", "adSize", "BANNER_HEIGHT_50")
        }
    }

    // 새 게시글 문서를 배치로 작성하고 커밋한다.
    internal fun createBoards(): Task<Void> {
        val batch: WriteBatch = firestore.batch()
        // document() with no path makes a new random id on the client without writing anything, so
        // the stored boardId field equals the document's own key.
        val boardId = boardsCollection.document().id

        batch.set(
            boardsCollection.document(boardId),
            BoardItem(
                boardId,
                getUid(),
                getUserName(),
                dataBinding.boardEditText.text.toString(),
                false,
                0,
                Date()
            ).toMap()
        )
        // Returns the commit task uncompleted; the click listener in initListener reacts to its
        // outcome.
        return batch.commit()
    }

    private fun getUserName(): String {
        // Requires a signed-in user whose User object is already stored in GlobalData.sessionMap
        // under that uid; it is used both for the header and as the author of new messages.
        val myUid = FirebaseAuth.getInstance().currentUser!!.uid
        return (GlobalData.sessionMap[myUid] as User).username
    }

    internal fun createFinish() {
        // Result code 1 tells the launching screen that a message was posted; the custom exit
        // animation replaces the default one.
        setResult(1)
        overridePendingTransition(0, R.anim.push_down_out)
        super.finish()
    }

    private val textWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            // For example, typing "hi" enables the button and shows "2  " plus the suffix;
            // deleting every character disables it again.
            dataBinding.registrationButton.isEnabled = s.isNotEmpty()
            val limitLength: Int = s.length
            val limitText = "$limitLength  $editTextLimit"
            dataBinding.boardLimitTextView.text = limitText
        }

        override fun afterTextChanged(editable: Editable) {
        }
    }

    companion object {
        private val TAG = BoardEditActivity::class.java.simpleName
    }

    override fun onResume() {
        super.onResume()
        dataBinding.adView.onResume()
    }

    override fun onPause() {
        // The ad is paused before the activity's own pause work, mirroring onResume, where it
        // resumes after.
        dataBinding.adView.onPause()
        super.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
