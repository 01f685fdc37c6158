/*
 * Gets a user signed in with Firebase, then opens the main screen. A user already signed in skips
 * straight to onSignedIn. Otherwise a non-cancelable provision dialog offers Google or anonymous
 * sign-in, and both show progress while mAuth works. onSignedIn reads users/<uid> once, writes a
 * new User record when none exists, then opens the main screen and finishes. Every failure shows a
 * toast and the dialog again, so the user stays here until a sign-in succeeds.
 */
package com.jalsarel.mygirlfriend.auth

import android.os.Bundle
import android.widget.Toast

import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.firebase.auth.GoogleAuthProvider
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener
import com.jalsarel.mygirlfriend.BaseActivity
import com.jalsarel.mygirlfriend.R
import com.jalsarel.mygirlfriend.model.User
import com.jalsarel.mygirlfriend.popup.CommonProvisionDialog
import com.jalsarel.mygirlfriend.util.ActivityUtil
import com.jalsarel.mygirlfriend.util.Log

class SignInActivity : BaseActivity() {

    companion object {
        private val TAG = SignInActivity::class.java.simpleName
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sign_in)

        // A user who is already signed in goes straight on.
        if (mAuth.currentUser != null) {
            // Empty name and email are used only if users/<uid> holds no record, which is then
            // written with empty fields.
            onSignedIn("", "")
            return
        }

        showProvisionDialog()
    }

    /**
     * The provision dialog carries the login buttons: Google, and anonymous on the other button.
     */
    private fun showProvisionDialog() {
        CommonProvisionDialog.Builder(this)
            .setCancelable(false)
            .setGoogleListener(getString(R.string.google_login)) { _, _ -> signInWithGoogle() }
            .setFacebookListener(getString(R.string.anonymous_login)) { _, _ -> signInAnonymously() }
            .show()
    }

    private fun signInWithGoogle() {
        // No Google sign-in screen is started here; only the account last signed in on the device
        // is used, and without one the attempt fails and the dialog returns.
        val account = GoogleSignIn.getLastSignedInAccount(this)
        if (account == null) {
            onSignInFailed()
            return
        }

        showProgressDialog()
        // The account's ID token becomes the Firebase credential; no access token is passed.
        mAuth.signInWithCredential(GoogleAuthProvider.getCredential(account.idToken, null))
            .addOnCompleteListener(this) { task ->
                hideProgressDialog()
                if (task.isSuccessful) {
                    // A missing display name or email is stored as an empty string.
                    onSignedIn(account.displayName ?: "", account.email ?: "")
                } else {
                    onSignInFailed()
                }
            }
    }

    private fun signInAnonymously() {
        showProgressDialog()
        mAuth.signInAnonymously()
            .addOnCompleteListener(this) { task ->
                hideProgressDialog()
                if (task.isSuccessful) onSignedIn("", "") else onSignInFailed()
            }
    }

    private fun onSignInFailed() {
        Toast.makeText(this, getString(R.string.sign_in_failed), Toast.LENGTH_SHORT).show()
        showProvisionDialog()
    }

    /**
     * A first sign-in writes the user's record; then the main screen opens.
     */
    private fun onSignedIn(username: String, email: String) {
        // The record is keyed by getUid(), the id of the user now signed in.
        val userRef = mDatabase.child("users").child(getUid())
        userRef.addListenerForSingleValueEvent(object : ValueEventListener {
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                if (!dataSnapshot.exists()) {
                    // The write is not awaited, so the main screen opens whatever its result.
                    userRef.setValue(User().makeNewUser(username, email))
                }
                ActivityUtil.startMainActivity(this@SignInActivity)
                finish()
            }

            override fun onCancelled(databaseError: DatabaseError) {
                Log.w(TAG, "signIn:onCancelled", databaseError.toException())
                // A cancelled read counts as a failure even though Firebase sign-in itself
                // succeeded.
                onSignInFailed()
            }
        })
    }
}
