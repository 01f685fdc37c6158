/*
 * Tests SignInActivity. On start it shows a provision dialog with checkboxes and sign-in buttons.
 * The tests cover Google sign-in, which stores a users/<uid> record and opens MainActivity, and
 * anonymous sign-in. They also check that sign-in is refused with a toast while no box is ticked,
 * and that a user already signed in goes straight on. Each test first signs out and wipes the
 * whole database so nothing carries over. After every click the main looper is idled so that the
 * sign-in and database callbacks run before assertions.
 */
package com.jalsarel.mygirlfriend.auth

import android.app.AlertDialog
import android.app.Dialog
import android.os.Looper
import android.widget.CheckBox
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.FirebaseDatabase
import com.jalsarel.mygirlfriend.R
import com.jalsarel.mygirlfriend.popup.CommonProvisionDialog
import com.jalsarel.mygirlfriend.termsof.TermsOfUseActivity
import com.jalsarel.mygirlfriend.ui.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SignInTest {

    /**
     * A getter, so each use builds a fresh reference from the current database instance.
     */
    private val users get() = FirebaseDatabase.getInstance().reference.child("users")

    @Before
    fun clear() {
        FirebaseAuth.getInstance().signOut()
        // Setting the root to null removes every record, including users written by earlier tests.
        FirebaseDatabase.getInstance().reference.setValue(null)
        // Names the Google account that sign-in uses. The email asserted after the Google sign-in
        // test is this one.
        System.setProperty("stub.google.account", "yuna@example.com")
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * setup() runs the activity to resumed, which shows the provision dialog. That dialog is taken
     * as the latest one, so nothing else may show a dialog first.
     */
    private fun signInScreen(): Pair<SignInActivity, Dialog> {
        val activity = Robolectric.buildActivity(SignInActivity::class.java).setup().get()
        return activity to ShadowDialog.getLatestDialog()
    }

    @Test
    fun googleSignInWritesTheNewUserAndOpensMain() {
        val (activity, dialog) = signInScreen()
        // Only box 01 is ticked before the Google button. The anonymous test ticks box 02 instead.
        dialog.findViewById<CheckBox>(R.id.provisionCheckBox01).isChecked = true
        dialog.findViewById<android.view.View>(R.id.googleButton).performClick()
        idle()

        val user = FirebaseAuth.getInstance().currentUser!!
        assertFalse(user.isAnonymous)
        val record = users.child(user.uid)
        // Holds the snapshot value delivered by the one-shot listener. It stays null if idle()
        // delivers nothing, and stored!! then throws.
        var stored: Map<*, *>? = null
        record.addListenerForSingleValueEvent(object : com.google.firebase.database.ValueEventListener {
            override fun onDataChange(s: com.google.firebase.database.DataSnapshot) { stored = s.value as Map<*, *>? }
            override fun onCancelled(e: com.google.firebase.database.DatabaseError) {}
        })
        idle()
        assertEquals("yuna@example.com", stored!!["email"])
        // A freshly written user has join stored as false.
        assertEquals(false, stored!!["join"])
        // nextStartedActivity takes the next started intent from the shadow's queue. Together with
        // isFinishing below, it shows that the activity opened MainActivity and then finished
        // itself.
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun anonymousSignInOpensMain() {
        val (activity, dialog) = signInScreen()
        dialog.findViewById<CheckBox>(R.id.provisionCheckBox02).isChecked = true
        dialog.findViewById<android.view.View>(R.id.anonymousButton).performClick()
        idle()

        assertTrue(FirebaseAuth.getInstance().currentUser!!.isAnonymous)
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun uncheckedProvisionIsRefusedAndTermsOpen() {
        val (activity, dialog) = signInScreen()
        // No checkbox is ticked before the click, so this exercises the refusal path.
        dialog.findViewById<android.view.View>(R.id.googleButton).performClick()
        idle()

        assertEquals(activity.getString(R.string.provision_no_check_message), ShadowToast.getTextOfLatestToast())
        // No current user shows that sign-in never began. The dialog stays open so the user can
        // still tick a box.
        assertNull(FirebaseAuth.getInstance().currentUser)
        assertTrue(dialog.isShowing)

        // The terms button works even after a refusal and opens TermsOfUseActivity.
        dialog.findViewById<android.view.View>(R.id.termsOfServiceButton).performClick()
        assertEquals(TermsOfUseActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun alertShowsItsMessageAndClosesWithoutAProvision() {
        val (activity, _) = signInScreen()

        // alert() builds a platform AlertDialog, found below through ShadowAlertDialog, that shows
        // the given string resource as its message.
        CommonProvisionDialog.alert(activity, R.string.sign_in_failed)
        val alert = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals(activity.getString(R.string.sign_in_failed), shadowOf(alert).message.toString())
        // The positive button dismisses the alert, which is why it is no longer showing after
        // idle().
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()

        assertFalse(alert.isShowing)
    }

    @Test
    fun signedInUserGoesStraightOn() {
        // The user is signed in before the activity exists, so it should move on without any
        // button being clicked.
        FirebaseAuth.getInstance().signInAnonymously()
        idle()

        val (activity, _) = signInScreen()
        // A second idle lets the activity's start-up check of the current user finish before its
        // started intent is read.
        idle()

        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }
}
