/*
 * Tests the message board against the Firestore collection boards/board-test/message. Each user's
 * block flag is kept at message/<id>/<uid>/<uid>, and the nickname comes from users/<uid> in the
 * Realtime Database and GlobalData.sessionMap. Before each test, signIn() picks the kind of user
 * and wipes earlier messages. seed() writes messages with ordered timestamps, and launch() opens
 * BoardMainActivity on this board. The list is paged on a worker thread, so waitFor() alternates
 * advancing the main looper with short wall-clock sleeps until a condition holds. row() turns a
 * message id into its bound RecyclerView row.
 */
package com.jalsarel.mygirlfriend.board

import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.GoogleAuthProvider
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.google.firebase.firestore.FirebaseFirestore
import com.jalsarel.mygirlfriend.R
import com.jalsarel.mygirlfriend.model.BoardItem
import com.jalsarel.mygirlfriend.model.GlobalData
import com.jalsarel.mygirlfriend.model.User
import com.jalsarel.mygirlfriend.popup.DefaultDialog
import com.jalsarel.mygirlfriend.popup.NickNameDialog
import com.jalsarel.mygirlfriend.util.Constants
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class BoardTest {

    private val board = "board-test"
    private val other = "otherUid"
    /**
     * Set by every signIn() and used by blockDoc(), so blockDoc() always addresses the current
     * user's flag.
     */
    private lateinit var uid: String

    private fun messages() = FirebaseFirestore.getInstance().collection("boards").document(board).collection("message")
    /**
     * One document per viewer under each message. Its "blind" field records whether that viewer
     * has blocked the message.
     */
    private fun blockDoc(id: String) = messages().document(id).collection(uid).document(uid)

    @Before
    fun signInWithNick() = signIn(nick = "보드")

    /**
     * A nick of null gives an anonymous user with no users record. An empty nick gives a Google
     * user whose username is empty. Any other value gives a Google user with that nickname.
     */
    private fun signIn(nick: String?) {
        FirebaseAuth.getInstance().signOut()
        FirebaseDatabase.getInstance().reference.setValue(null)
        // Clearing sessionMap stops a user cached by an earlier test from answering nickname
        // checks.
        GlobalData.sessionMap.clear()
        if (nick == null) {
            FirebaseAuth.getInstance().signInAnonymously()
        } else {
            System.setProperty("stub.google.account", "board@example.com")
            // Returns the account named by stub.google.account. The !! fails if no account is set.
            val account = GoogleSignIn.getLastSignedInAccount(RuntimeEnvironment.getApplication())!!
            FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential(account.idToken, null))
        }
        // Read straight after the sign-in call with no idle() in between, so this relies on
        // sign-in setting currentUser at once.
        uid = FirebaseAuth.getInstance().currentUser!!.uid
        if (nick != null) {
            val user = User().makeNewUser(nick, "board@example.com")
            FirebaseDatabase.getInstance().reference.child("users").child(uid).setValue(user)
            GlobalData.sessionMap[uid] = user
        }
        // Also read at once without waiting. The block document is deleted before its message,
        // because deleting a Firestore document does not remove its subcollections.
        for (doc in messages().get().result!!) {
            blockDoc(doc.id).delete()
            messages().document(doc.id).delete()
        }
        idle()
    }

    @After
    fun clearAccount() {
        // Clears the account property so later test classes start without it.
        System.clearProperty("stub.google.account")
    }

    /** A message of [owner] written [minute] minutes after a fixed start, so a higher minute is newer. */
    private fun seed(minute: Int, owner: String, name: String): String {
        // document().id only generates an id. The set() that follows writes under that id, so the
        // stored BoardItem's own id matches its document.
        val id = messages().document().id
        // The time is a fixed base plus minute × 60,000 ms. For minute 3 that is
        // 1_600_000_180_000, so a larger minute always sorts as newer.
        messages().document(id).set(BoardItem(id, owner, name, "msg $minute", false, 0,
            Date(1_600_000_000_000L + minute * 60_000L)).toMap())
        return id
    }

    private fun launch(): BoardMainActivity = Robolectric.buildActivity(BoardMainActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), BoardMainActivity::class.java).putExtra("BOARD_NAME", board))
        .setup().get()

    /**
     * idleFor advances the looper clock by 20 ms and runs delayed tasks that fall due in that
     * time, not just those already due.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))

    /** Runs the main looper (paging diffs on a worker thread) until [done] holds. */
    private fun waitFor(what: String, done: () -> Boolean) {
        val until = System.currentTimeMillis() + 10_000
        while (!done()) {
            check(System.currentTimeMillis() < until) { "timed out waiting for $what" }
            idle()
            Thread.sleep(10)
        }
    }

    private fun list(activity: BoardMainActivity) = activity.findViewById<RecyclerView>(R.id.recyclerView)
    /**
     * snapshot().items holds only the loaded items and no placeholders, so its size grows as pages
     * arrive.
     */
    private fun items(activity: BoardMainActivity) = (list(activity).adapter as BoardsAdapter).snapshot().items

    /** The shown row of the message [id], once its block state has been read. */
    private fun row(activity: BoardMainActivity, id: String): View {
        // Waits until the message is loaded and its myBlocked value has been read, so the row
        // shows its real block state.
        waitFor("message $id") { items(activity).any { it.boardId == id && it.myBlocked.value != null } }
        val position = items(activity).indexOfFirst { it.boardId == id }
        // A position far down the list has no view holder until it has been scrolled into view and
        // bound.
        list(activity).scrollToPosition(position)
        waitFor("row $position") { list(activity).findViewHolderForAdapterPosition(position) != null }
        return list(activity).findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun android.app.Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun listsNewestFirstAndPagesPastPageSize() {
        // Enough messages to need three pages. For example, a PAGE_SIZE of 10 would give 25
        // messages at minutes 0..24, and the top row would then read "msg 24".
        val count = Constants.PAGE_SIZE * 2 + 5
        (0 until count).forEach { seed(it, other, "남$it") }

        val activity = launch()
        waitFor("first page") { items(activity).isNotEmpty() }
        assertEquals("msg ${count - 1}", row(activity, items(activity)[0].boardId!!).text(R.id.contentTextView))
        waitFor("all pages") {
            // Scrolling to the last loaded item is what asks for the next page, so it is repeated
            // until all count messages are loaded.
            list(activity).scrollToPosition(items(activity).size - 1)
            items(activity).size == count
        }

        // Checks the whole order, newest first, across every page boundary.
        assertEquals((count - 1 downTo 0).map { "msg $it" }, items(activity).map { it.content })
    }

    @Test
    fun writeGoesThroughTheEditorAndRefreshesTheList() {
        seed(0, other, "남")
        val main = launch()
        waitFor("list") { items(main).size == 1 }

        main.findViewById<View>(R.id.writeEditText).performClick()
        // The editor is started for a result, with the board name passed as an extra.
        val request = shadowOf(main).nextStartedActivityForResult
        assertEquals(BoardEditActivity::class.java.name, request.intent.component!!.className)
        assertEquals(board, request.intent.getStringExtra("BOARD_NAME"))

        // Builds the editor from the same intent the board started, as the system would.
        val edit = Robolectric.buildActivity(BoardEditActivity::class.java, request.intent).setup().get()
        assertEquals("보드", edit.text(R.id.boardUserIdTextView))
        edit.findViewById<EditText>(R.id.boardEditText).setText("새 댓글")
        // "새 댓글" is 4 characters (새, a space, 댓, 글), so the limit text begins with the current
        // length.
        assertTrue(edit.text(R.id.boardLimitTextView).startsWith("4 "))
        edit.findViewById<View>(R.id.registrationButton).performClick()
        idle()

        assertTrue(edit.isFinishing)
        assertEquals(1, shadowOf(edit).resultCode)
        // single() fails if the message was stored zero times or more than once.
        val stored = messages().get().result!!.toObjects(BoardItem::class.java).single { it.content == "새 댓글" }
        assertEquals(uid, stored.uid)
        assertEquals("보드", stored.name)
        assertTrue(messages().document(stored.boardId!!).get().result!!.exists())

        // Sends the editor's result code 1 back to the board, which must trigger a reload that
        // puts the new message first.
        shadowOf(main).receiveResult(request.intent, 1, null)
        waitFor("refreshed list") { items(main).map { it.content } == listOf("새 댓글", "msg 0") }
    }

    @Test
    fun deletingOwnMessageAsksThenRemovesAndHidesIt() {
        // The user's own message is seeded one minute newer than the other user's, so it sorts
        // first.
        val mine = seed(1, uid, "보드")
        seed(0, other, "남")
        val activity = launch()
        val row = row(activity, mine)

        row.findViewById<View>(R.id.boardDeleteView).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()

        assertFalse(messages().document(mine).get().result!!.exists())
        assertEquals("댓글이 삭제되었습니다.", ShadowToast.getTextOfLatestToast())
        // The row view held from before the delete is hidden in place, not just dropped from the
        // data.
        assertEquals(View.GONE, row.visibility)
    }

    @Test
    fun blockAndUnblockOthersMessageSurvivesRefresh() {
        val theirs = seed(0, other, "남")
        val activity = launch()
        var row = row(activity, theirs)
        assertEquals("차단", row.text(R.id.blockedTextView))

        // Blocking goes through a DefaultDialog. Its message text names the author.
        row.findViewById<View>(R.id.blockedTextView).performClick()
        var dialog = ShadowDialog.getLatestDialog() as DefaultDialog
        assertEquals("남 님의 댓글을 차단하시겠습니까?", dialog.findViewById<TextView>(R.id.messageTextView).text.toString())
        dialog.findViewById<View>(R.id.okButton).performClick()
        idle()
        // Blocking writes blind = true to the current user's document for that message.
        assertEquals(true, blockDoc(theirs).get().result!!.get("blind"))
        assertEquals("차단 해제", row.text(R.id.blockedTextView))
        // While blocked, the content is hidden and the blind placeholder is shown.
        assertEquals(View.GONE, row.findViewById<View>(R.id.contentTextView).visibility)
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.blindContent).visibility)

        row.findViewById<View>(R.id.blockedTextView).performClick()
        dialog = ShadowDialog.getLatestDialog() as DefaultDialog
        assertEquals("남 님의 댓글 차단을 해제하시겠습니까?", dialog.findViewById<TextView>(R.id.messageTextView).text.toString())
        dialog.findViewById<View>(R.id.okButton).performClick()
        idle()
        // Unblocking keeps the document and sets blind back to false.
        assertEquals(false, blockDoc(theirs).get().result!!.get("blind"))
        assertEquals("차단", row.text(R.id.blockedTextView))

        // Holds the current first item so the wait below can tell, by object identity, when a
        // reload has replaced it.
        val before = items(activity)[0]
        activity.findViewById<View>(R.id.refreshIcon).performClick()
        waitFor("reloaded item") { items(activity).firstOrNull()?.let { it !== before } == true }
        // The row is looked up again because the reload may bind the message to a different view
        // holder. Its block state must now come from the stored flag.
        row = row(activity, theirs)
        assertEquals("차단", row.text(R.id.blockedTextView))
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.contentTextView).visibility)
    }

    @Test
    fun anonymousUserIsRefused() {
        signIn(nick = null)
        val activity = launch()

        // An anonymous user is refused with a toast, and no editor is started.
        activity.findViewById<View>(R.id.writeEditText).performClick()

        assertEquals("익명 로그인은 일부 기능이 안됩니다.", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun userWithoutNicknameIsAskedForOne() {
        // An empty nickname makes the first write click ask for a nickname instead of opening the
        // editor.
        signIn(nick = "")
        val activity = launch()

        activity.findViewById<View>(R.id.writeEditText).performClick()
        assertNull(shadowOf(activity).nextStartedActivity)
        val dialog = ShadowDialog.getLatestDialog() as NickNameDialog
        dialog.nickNameEditText.setText("새닉")
        // Confirming the dialog must store the nickname in users/<uid>/username and also in the
        // cached user in sessionMap.
        dialog.findViewById<View>(R.id.ok_button).performClick()
        idle()

        var stored: Any? = null
        FirebaseDatabase.getInstance().reference.child("users").child(uid).child("username")
            .addListenerForSingleValueEvent(object : ValueEventListener {
                override fun onDataChange(snapshot: DataSnapshot) { stored = snapshot.value }
                override fun onCancelled(error: DatabaseError) {}
            })
        idle()
        assertEquals("새닉", stored)
        assertEquals("새닉", (GlobalData.sessionMap[uid] as User).username)
        // With a nickname now set, the same click opens the editor.
        activity.findViewById<View>(R.id.writeEditText).performClick()
        assertEquals(BoardEditActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun registerIsDisabledWhileTextIsEmpty() {
        // The editor is opened directly, without the board, since only its register button is
        // under test.
        val edit = Robolectric.buildActivity(BoardEditActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), BoardEditActivity::class.java).putExtra("BOARD_NAME", board))
            .setup().get()
        val register = edit.findViewById<View>(R.id.registrationButton)
        val text = edit.findViewById<EditText>(R.id.boardEditText)
        assertFalse(register.isEnabled)

        // The register button is enabled exactly while the text is not empty. Typing "a" enables
        // it, and clearing the text disables it again.
        text.setText("a")
        assertTrue(register.isEnabled)
        text.setText("")
        assertFalse(register.isEnabled)
    }
}
