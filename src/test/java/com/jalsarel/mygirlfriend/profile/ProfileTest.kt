/*
 * Exercises ShowProfileActivity: its labels, the buttons that open the board or the image search
 * and the one that closes it, and loading the star image. The image is loaded over HTTP from a
 * MockWebServer when the path is a URL, and from a local folder otherwise. setUp points the
 * firebase.storage.dir property at a fresh TemporaryFolder and starts the server; tearDown undoes
 * both. This way each test sees only the files and responses it prepares itself. Image loads
 * finish asynchronously, so tests poll with waitUntil before tapping wallpaper or save.
 */
package com.jalsarel.mygirlfriend.profile

import android.Manifest
import android.app.WallpaperManager
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.os.Looper
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import com.jalsarel.mygirlfriend.R
import com.jalsarel.mygirlfriend.activity.ShowProfileActivity
import com.jalsarel.mygirlfriend.board.BoardMainActivity
import com.jalsarel.mygirlfriend.model.WorldCupItem
import com.jalsarel.mygirlfriend.wallpaper.WallPaperMainActivity
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okio.Buffer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ProfileTest {

    @get:Rule val storage = TemporaryFolder()
    private val server = MockWebServer()

    @Before fun setUp() {
        // Non-URL image paths are expected to resolve under this folder, as
        // otherPathLoadsFromStorage shows by writing stars/7.png there.
        System.setProperty("firebase.storage.dir", storage.root.path)
        // Started per test, so server.url has a port to use when a test builds its intent.
        server.start()
    }

    @After fun tearDown() {
        System.clearProperty("firebase.storage.dir")
        server.shutdown()
    }

    /** The intent WorldcupItemRankingActivity.showProfile sends. */
    private fun launch(starImagePath: String) = Robolectric.buildActivity(ShowProfileActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), ShowProfileActivity::class.java)
            .putExtra("INFO", 0)
            .putExtra("BOARD_NAME", "7_today_in_beauty")
            .putExtra("WORLDCUP_ITEM", WorldCupItem("7", "아이유", "가수", "", "", starImagePath)))
        .setup().get()

    @Test
    fun showsNameAndButtonsOpenBoardAndSearchExitCloses() {
        // An empty starImagePath leaves no picture to load.
        val activity = launch("")

        // The name is shown with the WorldCupItem's third field in parentheses after it.
        assertEquals("아이유(가수)", activity.findViewById<TextView>(R.id.nameTextView).text.toString())
        assertEquals(activity.getString(R.string.profile_comment), activity.findViewById<Button>(R.id.commentButton).text)
        assertEquals(activity.getString(R.string.profile_search), activity.findViewById<Button>(R.id.searchButton).text)

        // The comment button opens BoardMainActivity with BOARD_NAME passed through. The search
        // button sends the item's name as GAME_INFO_NAME.
        activity.findViewById<Button>(R.id.commentButton).performClick()
        val board = shadowOf(activity).nextStartedActivity
        assertEquals(BoardMainActivity::class.java.name, board.component?.className)
        assertEquals("7_today_in_beauty", board.getStringExtra("BOARD_NAME"))

        activity.findViewById<Button>(R.id.searchButton).performClick()
        val search = shadowOf(activity).nextStartedActivity
        assertEquals(WallPaperMainActivity::class.java.name, search.component?.className)
        assertEquals("아이유", search.getStringExtra("GAME_INFO_NAME"))

        activity.findViewById<Button>(R.id.exitButton).performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun urlPathLoadsFromTheWebAndBecomesTheWallpaper() {
        // Only one response is queued, so a second request to the server would get no answer.
        server.enqueue(MockResponse().setHeader("Content-Type", "image/png").setBody(Buffer().write(png())))
        val activity = launch(server.url("/stars/7.png").toString())
        val image = activity.findViewById<ImageView>(R.id.imageView)

        waitUntil("the picture") { image.drawable != null }
        // takeRequest returns the first recorded request, which must be for the URL's path.
        assertEquals("/stars/7.png", server.takeRequest().path)

        // Tapping wallpaper after the picture is in should show the registered toast and set the
        // system wallpaper bitmap.
        activity.findViewById<Button>(R.id.wallpaperButton).performClick()
        waitUntil("the wallpaper") { ShadowToast.getTextOfLatestToast() != null }
        assertEquals(activity.getString(R.string.wallpaper_registered), ShadowToast.getTextOfLatestToast())
        assertNotNull(shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM))
    }

    @Test
    fun wallpaperWithoutAPictureDoesNothing() {
        // With an empty path no picture ever loads, so the tap should set nothing and show no
        // toast.
        assertTapSetsNoWallpaper(launch("").findViewById(R.id.wallpaperButton))
    }

    @Test
    fun otherPathLoadsFromStorage() {
        // mkdirs creates the stars directory before the write. requestCount 0 below shows the
        // picture came from the folder rather than over HTTP.
        File(storage.root, "stars/7.png").apply { parentFile!!.mkdirs() }.writeBytes(png())
        val activity = launch("stars/7.png")
        val image = activity.findViewById<ImageView>(R.id.imageView)

        waitUntil("the picture") { image.drawable != null }
        assertEquals(0, server.requestCount)
    }

    @Test
    fun saveAsksForStoragePermissionThenSavesOnceGranted() {
        File(storage.root, "stars/7.png").apply { parentFile!!.mkdirs() }.writeBytes(png())
        val activity = launch("stars/7.png")
        waitUntil("the picture") { activity.findViewById<ImageView>(R.id.imageView).drawable != null }

        // Save first asks for WRITE_EXTERNAL_STORAGE with request code 102 and shows no toast
        // until that request is answered.
        activity.findViewById<Button>(R.id.saveButton).performClick()
        // Advances the looper clock by a second, so a delayed toast would have appeared by now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val asked = shadowOf(activity).lastRequestedPermission
        assertEquals(102, asked.requestCode)
        assertTrue(asked.requestedPermissions.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE))
        assertNull(ShadowToast.getTextOfLatestToast())

        // Android's answer once the user allows it.
        shadowOf(activity.application).grantPermissions(*asked.requestedPermissions)
        // Calls the result callback directly, with every requested permission granted, matching
        // the grant on the line above.
        activity.onRequestPermissionsResult(102, asked.requestedPermissions,
            IntArray(asked.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
        waitUntil("the saved file") { ShadowToast.getTextOfLatestToast() != null }
        // The toast ends with the saved file's path after ": ". That path is parsed out to check
        // that a non-empty file was written.
        val saved = File(ShadowToast.getTextOfLatestToast().substringAfter(": "))
        assertTrue("$saved", saved.isFile && saved.length() > 0)
    }
}
