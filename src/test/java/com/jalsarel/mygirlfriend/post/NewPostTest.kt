/*
 * Robolectric tests of writing a post. Each test resets state, signs in a user, points storage at
 * a temporary folder and opens the new-post screen for one item with a given heart count. A valid
 * post needs a cropped image, a non-empty body and at least 100 hearts. The tests check the post
 * under posts and user-posts, the uploaded file and the charge. They also check that each missing
 * condition is refused with nothing written.
 */
package com.jalsarel.mygirlfriend.post

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.EditText
import com.jalsarel.mygirlfriend.ui.newpost.NewPostActivity
import com.jalsarel.mygirlfriend.R
import com.theartofdev.edmodo.cropper.CropImage
import com.theartofdev.edmodo.cropper.CropImageActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import org.robolectric.annotation.GraphicsMode
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

/** NewPostActivity with NewPostPresenter: crop an image, then a post costing 100 harts. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class NewPostTest {
    @get:Rule
    val storage = TemporaryFolder()
    private lateinit var uid: String

    @Before
    fun setUp() {
        // freshStart returns the user id used in every database path below.
        uid = freshStart()
        // Uploaded images land under this folder, which the first test checks with File.
        System.setProperty("firebase.storage.dir", storage.root.path)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    @After
    fun tearDown() {
        // Cleared so the property does not carry into later tests in the same JVM.
        System.clearProperty("firebase.storage.dir")
    }

    /** Started as PostNewFragment's new-post button does. */
    private fun launch(hart: Long): NewPostActivity {
        // The user record is written before the activity starts so the heart check sees this
        // count.
        db().child("users").child(uid).setValue(user(hart))
        // Here INFO is a plain json path string.
        val intent = Intent().putExtra("WORLDCUP_ITEM", item("1", "Mina")).putExtra("INFO", "today_in_beauty")
        val activity = Robolectric.buildActivity(NewPostActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    /** Taps the image area, picks a photo in the crop screen and hands its result back (request 203). */
    private fun cropImage(activity: NewPostActivity) {
        activity.findViewById<View>(R.id.selectPhotoImageView).performClick()
        val forCrop = shadowOf(activity).nextStartedActivityForResult
        assertEquals(CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE, forCrop.requestCode)

        val photo = File(storage.root, "photo.png")
        // A 40 by 30 PNG is enough for the crop screen to load and return.
        ImageIO.write(BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", photo)
        val crop = Robolectric.buildActivity(CropImageActivity::class.java, forCrop.intent).setup().get()
        val pick = shadowOf(crop).nextStartedActivityForResult
        // The crop screen first asks for a picture, and answering with the file URI plays the
        // picker's part.
        shadowOf(crop).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        assertEquals(Activity.RESULT_OK, shadowOf(crop).resultCode)

        // The crop result goes back to the new-post screen as the answer to its own request.
        shadowOf(activity).receiveResult(forCrop.intent, shadowOf(crop).resultCode, shadowOf(crop).resultIntent)
    }

    private fun submit(activity: NewPostActivity, body: String) {
        activity.findViewById<EditText>(R.id.fieldBody).setText(body)
        activity.findViewById<View>(R.id.fabSubmitPost).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun postWithImageIsUploadedAndWrittenForHundredHarts() {
        val activity = launch(150)
        cropImage(activity)

        submit(activity, "my pick")

        // The upload and writes finish asynchronously, so the test polls until the screen
        // finishes.
        assertTrue(idleUntil { activity.isFinishing })
        // Posts sit under posts, then the json path, then the item id, with one child per post.
        val post = read("posts/today_in_beauty/1").children.single()
        assertEquals("my pick", post.child("body").value)
        assertEquals(uid, post.child("uid").value)
        assertEquals("tester", post.child("author").value)
        val image = post.child("starImagePath").value as String
        // The stored path is relative and is resolved against the temporary storage folder below.
        assertTrue(image, image.startsWith("/images/tester@example.com/post/"))
        assertTrue(File(storage.root, image).isFile)
        assertEquals("my pick", read("user-posts/$uid/today_in_beauty/1/${post.key}/body").value)
        // 150 hearts less the charge of 100 leaves 50; levelScore gains the same 100.
        assertTrue(idleUntil { read("users/$uid/hart").value == 50L })
        assertEquals(100L, read("users/$uid/levelScore").value)
    }

    @Test
    fun fewerThanHundredHartsIsRefused() {
        val activity = launch(99)

        submit(activity, "my pick")

        assertEquals("하트가 부족합니다.", ShadowToast.getTextOfLatestToast())
        assertFalse(activity.isFinishing)
        // The refusal comes before any write, so posts stays absent.
        assertFalse(read("posts").exists())
    }

    @Test
    fun emptyBodyIsRefusedWithTheFieldError() {
        val activity = launch(150)

        submit(activity, "")

        assertEquals("내용을 입력해주세요.", activity.findViewById<EditText>(R.id.fieldBody).error)
        assertFalse(read("posts").exists())
        // No charge is taken for an empty body; the count stays at 150.
        assertEquals(150L, read("users/$uid/hart").value)
    }

    @Test
    fun postWithoutImageIsRefused() {
        val activity = launch(150)

        // The body is valid, but no image was cropped.
        submit(activity, "my pick")

        assertEquals("이미지를 등록하세요", ShadowToast.getTextOfLatestToast())
        assertFalse(activity.isFinishing)
        assertFalse(read("posts").exists())
    }
}
