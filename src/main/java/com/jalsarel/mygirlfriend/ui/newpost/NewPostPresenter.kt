/*
 * Handles the Firebase work for the new-post screen. On start it asks for storage read and write
 * permissions; getUser reads the signed-in user's record, and imageUpload stores the cropped image
 * and passes its URL back to the view. Every subscription goes into one CompositeDisposable, so
 * clearDisposable, called from the activity's onDestroy, stops pending reads and uploads. The view
 * must be an Activity, since permission handling and finishing cast it.
 */
package com.jalsarel.mygirlfriend.ui.newpost

import android.app.Activity
import android.net.Uri
import android.util.Log
import com.androidhuman.rxfirebase2.database.RxFirebaseDatabase
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.gun0912.tedpermission.PermissionListener
import com.gun0912.tedpermission.TedPermission
import com.jalsarel.mygirlfriend.R
import com.jalsarel.mygirlfriend.model.User
import com.jalsarel.mygirlfriend.util.FirebaseHelper
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposables

class NewPostPresenter(private val view: NewPostContract.View) : NewPostContract.Presenter {


    private val compositeDisposable: CompositeDisposable by lazy { CompositeDisposable() }
    private val database: DatabaseReference by lazy { FirebaseDatabase.getInstance().reference }
    /**
     * Throws if no user is signed in; the user read is keyed by this uid.
     */
    private fun getUid(): String {
        return FirebaseAuth.getInstance().currentUser!!.uid
    }



    /**
     * Granting only logs, while a denial finishes the hosting activity.
     */
    private val permissionListener = object : PermissionListener {
        override fun onPermissionGranted() {
            Log.d(TAG, "Permission Granted")

        }

        override fun onPermissionDenied(deniedPermissions: List<String>) {
            getActivity().finish()
        }
    }

    /**
     * Any View implementation that is not an Activity fails this cast.
     */
    private fun getActivity(): Activity {
        return view as Activity
    }

    /**
     * clear disposes everything added so far but keeps the container usable, so later getUser or
     * imageUpload calls still work.
     */
    override fun clearDisposable() {
        compositeDisposable.clear()
    }

    override fun start() {
        initTedPermission()
    }

    private fun initTedPermission() {
        TedPermission.with(getActivity())
                .setPermissionListener(permissionListener)
                .setDeniedMessage(this.getActivity().getString(R.string.grant_permissions_settings))
                .setPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .check()
    }


    /**
     * Reads users/<uid> with a progress dialog shown on subscribe and hidden once the read ends. A
     * missing record, read as a null User, calls nothing, so the submit flow just stops. Errors
     * are only logged.
     */
    override fun getUser() {
        val disposable = RxFirebaseDatabase.data(database.child("users").child(getUid()))
                .doOnSubscribe { view.showProgressDialog() }
                .doAfterTerminate { view.hideProgressDialog() }
                .subscribe(
                        { dataSnapshot ->
                            val user = dataSnapshot.getValue(User::class.java)
                            if (user != null) {
                                view.setUser(user)
                            }
                        }, { e ->
                    Log.e(TAG, "getUser() error :  " + e.message)
                }
                )
        compositeDisposable.add(disposable)
    }


    /**
     * Shows the dialog directly and hides it in both the success and the error callbacks. On
     * success the view writes the post and finishes.
     */
    override fun imageUpload(uri: Uri, user: User) {

        Log.d(TAG, "uploadFromUri fileUri:" + uri)
        view.showProgressDialog()

        // Added to compositeDisposable, so clearDisposable cancels it when the screen goes.
        val subscription = FirebaseHelper.uploadTaskNewPost(user.email, uri)
                .subscribe(
                        { downloadUrl ->
                            view.hideProgressDialog()

                            view.downloadUrl(downloadUrl)


                        }, { e ->
                    view.hideProgressDialog()
                    Log.e(TAG, "imageUpload() error :  " + e.message)
                }
                )
        // The upload yields a subscription with unsubscribe rather than a Disposable. Wrapping
        // that call lets the same CompositeDisposable cancel it.
        compositeDisposable.add(Disposables.fromAction { subscription.unsubscribe() })

    }


    companion object {
        val TAG = NewPostPresenter::class.java.simpleName
    }

}
