/*
 * Runs MainActivity against the Firebase database and auth. It covers item loading into
 * GlobalData, the one-time join bonus, the drawer header, renaming, drawer navigation and the
 * two-step back exit. Before each test, clear signs out, empties the database and empties
 * GlobalData.firebaseWorldcupItemList. After each test, close destroys every activity that start
 * built. signIn must run before start, because the screen reads the signed-in user's record as it
 * opens; user then reads that record back after idling the looper.
 */
package com.jalsarel.mygirlfriend.ui.main

import android.app.ProgressDialog
import android.os.Looper
import android.view.KeyEvent
import android.widget.EditText
import android.widget.TextView
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.material.navigation.NavigationView
import com.google.android.material.tabs.TabLayout
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.GoogleAuthProvider
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.jalsarel.mygirlfriend.R
import com.jalsarel.mygirlfriend.activity.SettingsActivity
import com.jalsarel.mygirlfriend.auth.SignInActivity
import com.jalsarel.mygirlfriend.model.GlobalData
import com.jalsarel.mygirlfriend.model.User
import com.jalsarel.mygirlfriend.model.WorldCupItem
import com.jalsarel.mygirlfriend.termsof.TermsOfUseActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    /**
     * A getter, so each use asks FirebaseDatabase for the reference afresh.
     */
    private val root get() = FirebaseDatabase.getInstance().reference

    @Before
    fun clear() {
        FirebaseAuth.getInstance().signOut()
        root.setValue(null)
        // The global list outlives a single test in the same process, so it is emptied here.
        GlobalData.firebaseWorldcupItemList.clear()
        idle()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Signs in with the Google account of the stand-in, or anonymously, and stores the user's record. */
    private fun signIn(email: String?, hart: Long = 0): String {
        val auth = FirebaseAuth.getInstance()
        if (email == null) {
            auth.signInAnonymously()
        } else {
            // The stub.google.account property chooses the account that getLastSignedInAccount
            // returns here.
            System.setProperty("stub.google.account", email)
            val account = GoogleSignIn.getLastSignedInAccount(RuntimeEnvironment.getApplication())!!
            auth.signInWithCredential(GoogleAuthProvider.getCredential(account.idToken, null))
        }
        idle()
        val uid = auth.currentUser!!.uid
        // Stores the record with the given heart balance; an anonymous user gets an empty email.
        root.child("users").child(uid).setValue(User().makeNewUser("yuna", email ?: "").apply { this.hart = hart })
        return uid
    }

    private fun user(uid: String): User {
        var user: User? = null
        root.child("users").child(uid).addListenerForSingleValueEvent(object : ValueEventListener {
            override fun onDataChange(s: DataSnapshot) { user = s.getValue(User::class.java) }
            override fun onCancelled(e: DatabaseError) {}
        })
        // One idle is expected to deliver the read; user!! fails the test if the listener has not
        // fired.
        idle()
        return user!!
    }

    /**
     * Every controller start builds, kept so that close can destroy them all after the test.
     */
    private val started = mutableListOf<ActivityController<MainActivity>>()

    /** Closes the screens a test left open: they follow the database until then. */
    @After
    fun close() = started.forEach { it.pause().stop().destroy() }

    private fun start(): MainActivity {
        // The controller is added to started before anything else can fail, so close always tears
        // it down.
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().also { started += it }.get()
        idle()
        return activity
    }

    private fun header(activity: MainActivity) = activity.findViewById<NavigationView>(R.id.nav_view).getHeaderView(0)

    @Test
    fun mainLoadsItemsGivesTheJoinBonusAndShowsTheUser() {
        // One item under today_in_beauty, which start should load into the global list.
        root.child("worldcup").child("today_in_beauty").child("1").setValue(WorldCupItem("1", "하늘", "", ""))
        val uid = signIn("yuna@example.com")

        val activity = start()

        assertEquals(listOf("하늘"), GlobalData.firebaseWorldcupItemList.map { it.name })
        // The join bonus raises the balance from 0 to 500 and sets join.
        assertEquals(500L, user(uid).hart)
        assertTrue(user(uid).join)
        assertEquals("하트 : 500", header(activity).findViewById<TextView>(R.id.hartTextView).text.toString())
        assertEquals("닉네임 : yuna", header(activity).findViewById<TextView>(R.id.nick_textView).text.toString())
        assertEquals(listOf("월드컵", "랭킹", "게시판"),
            activity.findViewById<TabLayout>(R.id.tabs).let { tabs -> (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() } })
        // interstitial_interval is expected to read 30 once the main screen has started.
        assertEquals(30L, FirebaseRemoteConfig.getInstance().getLong("interstitial_interval"))
    }

    @Test
    fun emptyItemsStillCloseTheProgressDialog() {
        signIn("yuna@example.com")
        start()

        // single() requires exactly one progress dialog; even with no items it must close.
        assertFalse(ShadowDialog.getShownDialogs().filterIsInstance<ProgressDialog>().single().isShowing)
    }

    @Test
    fun aClosedMainScreenStopsFollowingTheUserAndTheItems() {
        val uid = signIn("yuna@example.com")
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        idle()
        // A pause and resume first, so the test also covers listeners added again on resume before
        // the final destroy.
        controller.pause().resume()
        controller.pause().stop().destroy()

        // Changes made after destroy must reach neither sessionMap nor the item list.
        root.child("users").child(uid).child("username").setValue("minji")
        root.child("worldcup").child("today_in_beauty").child("1").setValue(WorldCupItem("1", "하늘", "", ""))
        idle()

        assertEquals("yuna", (GlobalData.sessionMap[uid] as User).username)
        assertTrue(GlobalData.firebaseWorldcupItemList.isEmpty())
    }

    @Test
    fun joinBonusOnlyOnceAndOnlyWithAnEmail() {
        val uid = signIn("yuna@example.com")
        start()
        // A second start must not add another 500 to the balance.
        start()
        assertEquals(500L, user(uid).hart)

        // An anonymous user has an empty email, so no bonus is given and join stays false.
        val anonymous = signIn(null)
        start()
        assertEquals(0L, user(anonymous).hart)
        assertFalse(user(anonymous).join)
    }

    @Test
    fun renamingCostsFiftyHartsAndIsRefusedWithFewer() {
        // Starting from 60 hearts, the first rename costs 50 and leaves 10, which is too few for
        // the second rename.
        val uid = signIn(null, hart = 60)
        val activity = start()

        header(activity).findViewById<android.view.View>(R.id.settingIamgeVIew).performClick()
        ShadowDialog.getLatestDialog().apply {
            findViewById<EditText>(R.id.nick_name_edit).setText("minji")
            findViewById<android.view.View>(R.id.ok_button).performClick()
        }
        idle()
        assertEquals("minji", user(uid).username)
        assertEquals(10L, user(uid).hart)
        // levelScore rises by the 50 hearts spent.
        assertEquals(50L, user(uid).levelScore)

        header(activity).findViewById<android.view.View>(R.id.settingIamgeVIew).performClick()
        ShadowDialog.getLatestDialog().apply {
            findViewById<EditText>(R.id.nick_name_edit).setText("sora")
            findViewById<android.view.View>(R.id.ok_button).performClick()
        }
        idle()
        // The refused rename shows the shortage toast and keeps the earlier nickname.
        assertEquals("하트가 부족합니다.", ShadowToast.getTextOfLatestToast())
        assertEquals("minji", user(uid).username)
    }

    @Test
    fun drawerOpensTermsSettingsAndSignsOut() {
        signIn("yuna@example.com")
        val activity = start()
        val menu = activity.findViewById<NavigationView>(R.id.nav_view).menu

        // Calls the menu handler directly rather than opening the drawer.
        activity.onNavigationItemSelected(menu.findItem(R.id.nav_info))
        assertEquals(TermsOfUseActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        activity.onNavigationItemSelected(menu.findItem(R.id.nav_setting))
        assertEquals(SettingsActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        // Sign-out opens SignInActivity, clears the current user and finishes the screen.
        activity.onNavigationItemSelected(menu.findItem(R.id.nav_sign_out))
        assertEquals(SignInActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertNull(FirebaseAuth.getInstance().currentUser)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun backOnceHintsAndTwiceExits() {
        signIn("yuna@example.com")
        val activity = start()

        // The first back press only shows the hint toast. A second press right after it finishes
        // the activity.
        activity.onBackPressed()
        idle()
        assertEquals(activity.getString(R.string.back_pressed_message), ShadowToast.getTextOfLatestToast())
        assertFalse(activity.isFinishing)

        activity.onBackPressed()
        idle()
        assertTrue(activity.isFinishing)
    }
}
