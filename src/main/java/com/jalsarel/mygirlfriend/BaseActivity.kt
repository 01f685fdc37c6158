/*
 * Shared base for the app's activities, offering lazily fetched Firebase auth and database root, a
 * reused loading dialog, EasyPermissions checks and a square image cropper. Each check method
 * returns true when the permissions are already held; otherwise it starts a request and returns
 * false. EasyPermissions later calls the annotated method again once its request code is fully
 * granted. Permission results go first to a pending crop when mCropImageUri is set.
 */
package com.jalsarel.mygirlfriend

import android.Manifest
import android.app.ProgressDialog
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.theartofdev.edmodo.cropper.CropImage
import com.theartofdev.edmodo.cropper.CropImageView
import pub.devrel.easypermissions.AfterPermissionGranted
import pub.devrel.easypermissions.EasyPermissions

open class BaseActivity : AppCompatActivity() {
        companion object {
            private val TAG = BaseActivity::class.java.simpleName

            const val RC_STORAGE_PERMS = 102
            const val RC_CALL_PHONE_PERMS = 104
            const val RC_SHARE_IMAGE_PERMS = 103

            const val POST_MAX_IMAGE_SIZE = 750
        }

    protected val mAuth: FirebaseAuth by lazy { FirebaseAuth.getInstance() }

    protected val mDatabase: DatabaseReference by lazy {
        FirebaseDatabase.getInstance().reference
    }

    private var mProgressDialog: ProgressDialog? = null

    /**
     * Set by a subclass before asking for permissions; while non-null, a granted result opens the
     * cropper for this image.
     */
    protected var mCropImageUri: Uri? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * The dialog is built on the first call only; later calls show the same instance again.
     */
    fun showProgressDialog() {
        if (mProgressDialog == null) {
            mProgressDialog = ProgressDialog(this).apply {
                setMessage(getString(R.string.loading))
                isIndeterminate = true
            }

        }

        mProgressDialog!!.show()
    }

    fun hideProgressDialog() {
        if (mProgressDialog != null && mProgressDialog!!.isShowing) {
            mProgressDialog!!.dismiss()
        }
    }

    /**
     * Throws when no user is signed in, because of the non-null assertion on currentUser.
     */
    fun getUid() = FirebaseAuth.getInstance().currentUser!!.uid

    override fun onStop() {
        super.onStop()
    }

    /**
     * Asks for read and write storage together; a false result means the request is still pending.
     */
    @AfterPermissionGranted(RC_STORAGE_PERMS)
    fun checkPermission(): Boolean {
        if (!EasyPermissions.hasPermissions(applicationContext, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            EasyPermissions.requestPermissions(this
                    , getString(R.string.rationale_storage)
                    , RC_STORAGE_PERMS, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
            return false
        }

        return true
    }

    @AfterPermissionGranted(RC_CALL_PHONE_PERMS)
    fun checkCallPhonePermission(): Boolean {
        if (!EasyPermissions.hasPermissions(applicationContext, Manifest.permission.CALL_PHONE)) {
            EasyPermissions.requestPermissions(this
                    , getString(R.string.rationale_storage)
                    , RC_CALL_PHONE_PERMS, Manifest.permission.CALL_PHONE)
            return false
        }
        return true
    }

    @AfterPermissionGranted(RC_SHARE_IMAGE_PERMS)
    fun checkShareImagePermission(): Boolean {
        if (!EasyPermissions.hasPermissions(applicationContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            EasyPermissions.requestPermissions(this
                    , "이미지를 공유하려면 권한 설정이 필요합니다."
                    , RC_SHARE_IMAGE_PERMS, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            return false
        }
        return true
    }


    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // Only the first result is checked: a pending mCropImageUri with grantResults [GRANTED]
        // starts the crop, while an empty array falls through to the superclass.
        if (mCropImageUri != null && grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startCropImageActivity(mCropImageUri!!)
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }

        // Runs in every case so EasyPermissions can dispatch its callbacks for requestCode.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    /**
     * The cropper is locked to a 1:1 ratio and shows guidelines; its result returns to this
     * activity.
     */
    fun startCropImageActivity(imageUri: Uri) {
        CropImage.activity(imageUri)
                .setFixAspectRatio(true)
                .setAspectRatio(1, 1)
                .setGuidelines(CropImageView.Guidelines.ON)
                .start(this)
    }
}
