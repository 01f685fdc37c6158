/*
 * Wraps Firebase Realtime Database reads and Storage uploads as RxJava 1 Observables. The database
 * references and the storage root are built once, when the object is first used, and every call
 * shares them.
 */
package com.jalsarel.mygirlfriend.util

import android.net.Uri
import com.ezhome.rxfirebase2.database.RxFirebaseDatabase
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.storage.FirebaseStorage
import com.google.firebase.storage.StorageReference
import java.util.UUID
import rx.Observable

object FirebaseHelper {

    private val database: FirebaseDatabase by lazy {
        FirebaseDatabase.getInstance()
    }

    private val userReference: DatabaseReference = database.getReference("users")

    private val worldcupReference: DatabaseReference = database.getReference("worldcup")

    private val whatTodayInfoReference: DatabaseReference =
            FirebaseDatabase.getInstance().getReference("whatTodayInfo")

    private var storageRef: StorageReference = FirebaseStorage.getInstance().getReferenceFromUrl("gs://YOUR_PROJECT_ID.appspot.com")

    fun getWorldCupItemList(whatTodayJsonPath: String): Observable<DataSnapshot> {
        // Emits a single snapshot of the named child under worldcup, then the read ends.
        return RxFirebaseDatabase.getInstance().observeSingleValue(worldcupReference.child(whatTodayJsonPath))
    }

    fun getWhatTodayInfoList(): Observable<DataSnapshot> {
        // Emits a new snapshot each time whatTodayInfo changes, for as long as the subscription
        // lasts.
        return RxFirebaseDatabase.getInstance().observeValueEvent(whatTodayInfoReference)
    }

    fun uploadTaskNewPost(id: String, data: Uri): Observable<String> {
        // A random UUID file name for each call keeps two uploads for the same id from overwriting
        // each other.
        val photoRef = storageRef.child("images/" + id + "/post/" + UUID.randomUUID().toString() + ".jpg")

        // The upload starts only on subscription, and the value emitted on success is the storage
        // path of the new file, not a download URL.
        return Observable.create { subscriber ->
            photoRef.putFile(data)
                    .addOnFailureListener { exception ->
                        subscriber.onError(exception)
                        subscriber.onCompleted()
                    }.addOnSuccessListener { taskSnapshot ->
                        subscriber.onNext(photoRef.path)
                        subscriber.onCompleted()
                    }
        }
    }

}
