/*
 * Shows a paged list of messages for one board, named by the BOARD_NAME intent extra, and lets the
 * user write, delete, block or unblock messages. onCreate feeds the view model's paging flow into
 * BoardsAdapter and shows a progress bar while the adapter appends pages. The view model raises
 * delete and block events per item, and each opens a confirm dialog. On confirm, the activity
 * writes to Firestore under boards/{boardName}/message and, only if that succeeds, flips the
 * item's LiveData flag so its row updates without a reload.
 */
package com.jalsarel.mygirlfriend.board

import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.core.view.isVisible
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.lifecycleScope
import androidx.paging.LoadState
import com.admixer.ads.AdInfo
import com.admixer.ads.AdView
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.jalsarel.mygirlfriend.BaseActivity
import com.jalsarel.mygirlfriend.R
import com.jalsarel.mygirlfriend.databinding.BoardMainBinding
import com.jalsarel.mygirlfriend.model.BlockItem
import com.jalsarel.mygirlfriend.model.BoardItem
import com.jalsarel.mygirlfriend.model.GlobalData
import com.jalsarel.mygirlfriend.model.User
import com.jalsarel.mygirlfriend.popup.DefaultDialog
import com.jalsarel.mygirlfriend.popup.NickNameDialog
import com.jalsarel.mygirlfriend.util.Log
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

@AndroidEntryPoint
class BoardMainActivity : BaseActivity() {

    companion object {
        val TAG = BoardMainActivity::class.java.name
    }

    /**
     * Scoped to this activity, so the paging state outlives configuration changes.
     */
    private val viewModel by viewModels<BoardsViewModel>()

    private lateinit var dataBinding: BoardMainBinding

    /**
     * Read once on first use; the view model, adapter, delete path and block path all take this
     * same value, so they address one board document.
     */
    private val boardName: String by lazy { intent.getStringExtra("BOARD_NAME") ?: "" }
    /**
     * Lazy so that viewModel and the intent extra are ready; first touched from
     * setBoardsAdapter, after setBoardName has run.
     */
    private val adapter: BoardsAdapter by lazy { BoardsAdapter(viewModel, this, boardName, getUid()) }

    /**
     * Kept in fields so onDestroy can dismiss whichever dialog is still open.
     */
    private var nickNameDialog: NickNameDialog? = null
    private var blockDialog: DefaultDialog? = null

    private val firestore = FirebaseFirestore.getInstance()
    private val boardsCollection = firestore.collection("boards")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binding must exist before the adapter, listeners and load-state observer touch its
        // views.
        dataBinding = DataBindingUtil.setContentView(this, R.layout.board_main)
        // Must run before getBoards so the paging flow targets this board. A missing extra
        // becomes an empty name, not a crash.
        viewModel.boardName = boardName

        init()
        setBoardsAdapter()
        getBoards()
        setProgressBarAccordingToLoadState()
        initListener()
        addBannerView()
    }

    private fun init() {
        // A dialog opens only when contentIfNotHandled yields a non-null item.
        viewModel.taskBlockEvent.observe(this) { it.contentIfNotHandled?.let { item -> showBlockDialog(item) } }
        viewModel.taskDeleteEvent.observe(this) { it.contentIfNotHandled?.let { item -> showDeleteDialog(item) } }
    }

    private fun setBoardsAdapter() {
        dataBinding.recyclerView.adapter = adapter
    }

    private fun getBoards() {
        Log.d(TAG, "getBoards()")
        lifecycleScope.launch {
            // collectLatest cancels a submitData still running for an older PagingData when a
            // newer one arrives.
            viewModel.flow.collectLatest { pagingData ->
                Log.d(TAG, "getBoards pagingData: $pagingData")
                adapter.submitData(pagingData)
            }
        }
    }

    private fun setProgressBarAccordingToLoadState() {
        lifecycleScope.launch {
            adapter.loadStateFlow.collectLatest { states ->
                dataBinding.progressBar.isVisible = states.append is LoadState.Loading
            }
        }
    }

    private fun showDeleteDialog(item: BoardItem) {
        AlertDialog.Builder(this)
            .setMessage(R.string.board_main_dialog_delete_message)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                startDelete(item)
            }.setNegativeButton(android.R.string.cancel) { dialog, _ ->
                dialog.dismiss()
            }
            .create().show()
    }

    private fun startDelete(item: BoardItem) {
        deleteTask(item).addOnCompleteListener {
            if (it.isSuccessful) {
                // Set only on success; a failed delete leaves the row as it was and shows no
                // message.
                item.myDelete.value = true
                Toast.makeText(this, R.string.board_main_delete_success_ful, Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun deleteTask(item: BoardItem): Task<Void> {
        val docRef = FirebaseFirestore.getInstance()
            .collection("boards")
            .document(boardName)
            .collection("message")

        return docRef.document(item.boardId ?: "").delete()
    }

    private fun showBlockDialog(item: BoardItem) {
        // A null flag counts as not blocked. Example: myBlocked true gives the unblock message and
        // button, startBlock(item, true) writes BlockItem(false), and the flag becomes false.
        val isBlock = item.myBlocked.value ?: false
        val strId = if (isBlock)
            R.string.board_main_dialog_unblock_message
        else
            R.string.board_main_dialog_block_message

        val okId = if (isBlock)
            R.string.unblock
        else
            R.string.block

        blockDialog = DefaultDialog.Builder(this)
            .setMessage(getString(strId, item.name))
            .setOkListener(getString(okId)) { _, _ ->
                startBlock(item, isBlock)
            }
            .show()
    }

    private fun startBlock(item: BoardItem, isBlock: Boolean) {
        createBlock(item, isBlock).addOnCompleteListener {
            if (it.isSuccessful) {
                // The flag is flipped only after the batch commits, so the UI never shows a state
                // that was not stored.
                item.myBlocked.value = !isBlock
                val strId = if (isBlock)
                    R.string.board_main_unblock_success_ful
                else
                    R.string.board_main_block_success_ful

                Toast.makeText(this, strId, Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun createBlock(item: BoardItem, isBlock: Boolean): Task<Void> {
        val batch = firestore.batch()

        // The block marker lives under the message in a collection and document both named by the
        // current uid, so each user's choice is stored separately.
        val itemRef = boardsCollection
            .document(boardName)
            .collection("message")
            .document(item.boardId ?: "")
            .collection(getUid())
            .document(getUid())

        // Stores the new state, the opposite of the current one.
        batch.set(itemRef, BlockItem(!isBlock))

        return batch.commit()
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only result code 1 refreshes; RESULT_OK (-1), RESULT_CANCELED (0) and any other code
        // leave the list as it is.
        if (resultCode == 1) {
            adapter.refresh()
        }
    }

    private fun addBannerView() {
        val adInfo = AdInfo("26115115")
        // Configures the banner in the adView slot, then gives size hints for the admob, cauly and
        // facebook adapters.
        adInfo.setMaxRetryCountInSlot(-1)
        findViewById<AdView>(R.id.adView).setAdInfo(adInfo, this)
        adInfo.setAdapterAdInfo("admob", "adSize", "SMART_BANNER")
        adInfo.setAdapterAdInfo("cauly", "bannerHeight", "Fixed_50")
        adInfo.setAdapterAdInfo("facebook", "adSize", "BANNER_HEIGHT_50")
    }

    private fun initListener() {
        dataBinding.writeEditText.setOnClickListener {
            // Signed-out or anonymous users get only a toast. Signed-in users without a username
            // are asked for a nickname first. Everyone else opens the editor for this board with
            // request code 1, which onActivityResult relies on.
            if (mAuth.currentUser == null || mAuth.currentUser!!.isAnonymous) {
                Toast.makeText(this, "익명 로그인은 일부 기능이 안됩니다.", Toast.LENGTH_SHORT).show()
            } else if (getUserName().isEmpty()) {
                showNickNameDialog()
            } else {
                startActivityForResult(Intent(this, BoardEditActivity::class.java).apply { putExtra("BOARD_NAME", boardName) }, 1)
                overridePendingTransition(R.anim.push_up_in, 0)
            }
        }

        dataBinding.refreshIcon.setOnClickListener {
            adapter.refresh()
        }
    }

    private fun getUserName(): String {
        // Expects a signed-in user whose sessionMap entry is present and is a User.
        return (GlobalData.sessionMap[FirebaseAuth.getInstance().currentUser!!.uid] as User).username
    }

    private fun showNickNameDialog() {
        nickNameDialog = NickNameDialog.Builder(this)
            .setCancelable(true)
            .setOkListener { _, _ ->
                nickNameDialog?.getNickName()?.let {
                    // Saves the nickname to the realtime database and to the session cache, so the
                    // next tap on the write box passes the username check and opens the editor.
                    mDatabase.child("users").child(getUid()).child("username").setValue(it)
                    (GlobalData.sessionMap[FirebaseAuth.getInstance().currentUser!!.uid] as User).username = it
                }
            }
            .setNoListener { _, _ ->

            }
            .show()
    }

    override fun onResume() {
        super.onResume()
        findViewById<AdView>(R.id.adView).onResume()
    }

    override fun onPause() {
        // The ad view is paused before super.onPause, mirroring onResume, where it resumes after
        // super.
        findViewById<AdView>(R.id.adView).onPause()
        super.onPause()
    }

    override fun onDestroy() {
        // Open dialogs are dismissed so their windows are not leaked when the activity is
        // destroyed.
        blockDialog?.run {
            dismiss()
            blockDialog = null
        }
        nickNameDialog?.run {
            dismiss()
            nickNameDialog = null
        }
        super.onDestroy()
    }
}
