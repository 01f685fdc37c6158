/*
 * Uploads images to Firebase Storage and passes the stored object's path to a callback, which runs
 * only on success. Post and profile images are keyed by the signed-in user's uid, and message
 * images go under that user's own folder. pathToReference turns a returned path back into a
 * reference.
 */
package com.jalsarel.mygirlfriend.util

import android.net.Uri
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.storage.FirebaseStorage
import com.google.firebase.storage.StorageReference
import java.util.UUID

/**
 * Helper class for actions related to the Firebase Storage.
 */
object StorageUtil {

    private val storageInstance: FirebaseStorage by lazy {
        FirebaseStorage.getInstance()
    }

    private val auth: FirebaseAuth by lazy {
        FirebaseAuth.getInstance()
    }

    private val postRef: StorageReference
        get() = storageInstance.reference

    /**
     * Reading this throws NullPointerException when no user is signed in, so uploadMessageImage
     * needs a signed-in user.
     */
    private val currentUserRef: StorageReference
        get() = storageInstance.reference.child(FirebaseAuth.getInstance().currentUser?.uid
                ?: throw NullPointerException("UID is null."))

    fun uploadNewPostPhoto(uri: Uri, onSuccess: (path: String) -> Unit) {
        postRef.child("newPost/${auth.currentUser?.uid}/}${UUID.randomUUID()}")
                .let { imageRef ->
                    imageRef.putFile(uri)
                            .addOnSuccessListener {
                                onSuccess(imageRef.path)
                            }
                }
    }

    fun uploadProfilePhoto(uri: Uri, onSuccess: (path: String) -> Unit) {
        // The fixed name profile.png means each upload replaces the user's earlier profile
        // picture.
        postRef.child("profilePictures/${auth.currentUser?.uid}/profile.png")
                .let { imageRef ->
                    imageRef.putFile(uri).addOnSuccessListener { onSuccess(imageRef.path) }
                }
    }

    fun uploadMessageImage(imageBytes: ByteArray, onSuccess: (path: String) -> Unit) {
        // The name is derived from the image bytes, so uploading identical bytes twice writes to
        // the same object.
        currentUserRef.child("messages/${UUID.nameUUIDFromBytes(imageBytes)}")
                .let { imageRef ->
                    imageRef.putBytes(imageBytes).addOnSuccessListener { onSuccess(imageRef.path) }
                }
    }

    fun pathToReference(path: String): StorageReference {
        return storageInstance.getReference(path)
    }
}
