/*
 * Tests the image search screen, WallPaperMainActivity, and the DetailActivity it opens, against
 * one MockWebServer. The server's dispatcher answers both the search endpoint and image fetches.
 * Each search request is recorded in searches and answered with a JSON items list, sized from
 * pages for its start parameter, under the code in searchStatus. Every other path is recorded in
 * imagePaths and answered with a PNG. The naver.* system properties aim the app at the server with
 * test credentials, and answer lets a test hold back a search reply so it can act mid-search.
 */
package com.jalsarel.mygirlfriend.profile

import android.Manifest
import android.app.WallpaperManager
import android.content.Intent
import android.graphics.Bitmap
import android.widget.Button
import android.widget.GridView
import android.widget.ImageView
import com.jalsarel.mygirlfriend.R
import com.jalsarel.mygirlfriend.wallpaper.DetailActivity
import com.jalsarel.mygirlfriend.wallpaper.WallPaperMainActivity
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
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
import java.io.File
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.concurrent.CopyOnWriteArrayList

@RunWith(RobolectricTestRunner::class)
class WallPaperTest {

    private val server = MockWebServer()
    /**
     * Copy-on-write lists, because the dispatcher adds to them on server threads while the test
     * thread reads them.
     */
    private val searches = CopyOnWriteArrayList<RecordedRequest>()
    private val imagePaths = CopyOnWriteArrayList<String>()
    /** Results per page of the search answer, keyed by the start parameter; others get an empty list. */
    private var pages = mapOf<String, Int>()
    /**
     * HTTP code for search replies; errorStatusLeavesTheGridEmpty sets it to 500.
     */
    private var searchStatus = 200
    /** Holds the search answer back until it counts down. */
    @Volatile private var answer = CountDownLatch(0)

    @Before fun setUp() {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                val url = request.requestUrl!!
                // Any request to this path counts as a search; every other path is treated as an
                // image fetch.
                if (url.encodedPath() == "/v1/search/image") {
                    searches += request
                    // The default latch has a count of 0, so this returns at once. A test that
                    // sets a latch of 1 keeps the reply pending until countDown, or for up to 10
                    // s.
                    answer.await(10, TimeUnit.SECONDS)
                    // The !! makes a search request without a start parameter fail in the
                    // dispatcher.
                    val start = url.queryParameter("start")!!.toInt()
                    // Items are numbered from start. For example, pages "1" to 2 gives t1 and t2,
                    // with links /img/1.png and /img/2.png and thumbnails /thumb/1.png and
                    // /thumb/2.png. A start that is not in pages gives an empty list.
                    val items = (start until start + (pages[start.toString()] ?: 0)).joinToString(",") {
                        """{"title":"t$it","link":"${server.url("/img/$it.png")}","thumbnail":"${server.url("/thumb/$it.png")}"}"""
                    }
                    // The body carries the items even when the status is an error code.
                    return MockResponse().setResponseCode(searchStatus)
                        .setHeader("Content-Type", "application/json").setBody("""{"items":[$items]}""")
                }
                imagePaths += url.encodedPath()
                return MockResponse().setHeader("Content-Type", "image/png").setBody(Buffer().write(png()))
            }
        }
        server.start()
        // Set after start because server.url needs the server's port.
        System.setProperty("naver.api.url", server.url("/v1/search/image").toString())
        System.setProperty("naver.client.id", "test-id")
        System.setProperty("naver.client.secret", "test-secret")
    }

    @After fun tearDown() {
        // Cleared so that later tests do not inherit this server's address or the credentials.
        listOf("naver.api.url", "naver.client.id", "naver.client.secret").forEach { System.clearProperty(it) }
        server.shutdown()
    }

    /** The intent ShowProfileActivity's search button sends. */
    private fun search(name: String) = Robolectric.buildActivity(WallPaperMainActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), WallPaperMainActivity::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("GAME_INFO_NAME", name))
        .setup().visible().get()

    @Test
    fun searchFillsTheGridAndTapOpensDetailWithThatLink() {
        // The first search, at start 1, returns two results.
        pages = mapOf("1" to 2)
        val activity = search("아이유")
        val grid = activity.findViewById<GridView>(R.id.gridView1)

        // Waits for the adapter count and for the grid to lay out both cells.
        waitUntil("the results") { grid.adapter.count == 2 && grid.childCount == 2 }
        // single() checks that exactly one search was made.
        val request = searches.single().requestUrl!!
        assertEquals("아이유", request.queryParameter("query"))
        assertEquals("1", request.queryParameter("start"))
        // The client id and secret must travel as request headers.
        assertEquals("test-id", searches[0].getHeader("X-Naver-Client-Id"))
        assertEquals("test-secret", searches[0].getHeader("X-Naver-Client-Secret"))
        waitUntil("the thumbnails") { imagePaths.containsAll(listOf("/thumb/1.png", "/thumb/2.png")) }

        // Position 1 is the second result, t2, so the detail screen must receive /img/2.png as its
        // link.
        grid.performItemClick(grid.getChildAt(1), 1, 1L)
        val detail = shadowOf(activity).nextStartedActivity
        assertEquals(DetailActivity::class.java.name, detail.component?.className)
        assertEquals(server.url("/img/2.png").toString(), detail.getStringExtra("link"))
    }

    @Test
    fun moreAsksForTheNextBatchAndAddsIt() {
        // The first page at start 1 holds 20 results. The more button should ask for start 21,
        // which returns 3, so the grid grows to 23.
        pages = mapOf("1" to 20, "21" to 3)
        val activity = search("아이유")
        val grid = activity.findViewById<GridView>(R.id.gridView1)
        waitUntil("the first batch") { grid.adapter.count == 20 }

        activity.findViewById<Button>(R.id.moreButton).performClick()

        waitUntil("the next batch") { grid.adapter.count == 23 }
        // searches[1] is the request made by the more button.
        assertEquals("21", searches[1].requestUrl!!.queryParameter("start"))
    }

    @Test
    fun errorStatusLeavesTheGridEmpty() {
        // Even a body that holds results counts for nothing under an error status.
        searchStatus = 500
        pages = mapOf("1" to 2)
        val activity = search("아이유")
        val grid = activity.findViewById<GridView>(R.id.gridView1)

        // The progress dialog closes when the results are in.
        waitUntil("the search to end") { ShadowDialog.getLatestDialog()?.isShowing == false }
        // Exactly one request shows the error did not trigger a retry.
        assertEquals(1, searches.size)
        assertEquals(0, grid.adapter.count)
    }

    @Test
    fun leavingDuringTheSearchClosesItsDialog() {
        // A latch of 1 holds the search reply until the activity has been destroyed.
        answer = CountDownLatch(1)
        val controller = Robolectric.buildActivity(WallPaperMainActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), WallPaperMainActivity::class.java).putExtra("GAME_INFO_NAME", "아이유")).setup()
        // Waits for the request to reach the server and for the progress dialog to show.
        waitUntil("the search dialog") { searches.isNotEmpty() && ShadowDialog.getLatestDialog()?.isShowing == true }

        // The activity is torn down while the reply is still held, and only then is the reply
        // released.
        controller.pause().stop().destroy()
        answer.countDown()

        // Once the late reply is released, the dialog must be closed rather than still showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun wallpaperBeforeThePictureIsInDoesNothing() {
        val app = RuntimeEnvironment.getApplication()
        // An empty link gives the detail screen no picture to load.
        val activity = Robolectric.buildActivity(DetailActivity::class.java,
            Intent(app, DetailActivity::class.java).putExtra("link", "")).setup().get()

        assertTapSetsNoWallpaper(activity.findViewById(R.id.button1))
    }

    @Test
    fun detailSetsWallpaperSavesAndCloses() {
        val app = RuntimeEnvironment.getApplication()
        // The storage permissions are granted up front, so the save button writes without asking
        // first.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        // The intent WallPaperMainActivity.onItemClick sends.
        val activity = Robolectric.buildActivity(DetailActivity::class.java,
            Intent(app, DetailActivity::class.java).putExtra("link", server.url("/img/5.png").toString()))
            .setup().get()
        waitUntil("the picture") { activity.findViewById<ImageView>(R.id.imageView1).drawable != null }
        // The detail screen fetched only its own picture, exactly once.
        assertEquals(listOf("/img/5.png"), imagePaths)

        // button1 sets the wallpaper, button2 saves the picture and button3 closes the screen.
        activity.findViewById<Button>(R.id.button1).performClick()
        waitUntil("the wallpaper") { ShadowToast.getTextOfLatestToast() != null }
        assertEquals(activity.getString(R.string.wallpaper_registered), ShadowToast.getTextOfLatestToast())
        assertNotNull(shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM))

        activity.findViewById<Button>(R.id.button2).performClick()
        // Waits for a toast count of 2, since the wallpaper toast was the first; the second toast
        // comes from the save.
        waitUntil("the saved file") { ShadowToast.shownToastCount() == 2 }
        // The saved path follows ": " in the toast and must name a non-empty file.
        val saved = File(ShadowToast.getTextOfLatestToast().substringAfter(": "))
        assertTrue("$saved", saved.isFile && saved.length() > 0)

        activity.findViewById<Button>(R.id.button3).performClick()
        assertTrue(activity.isFinishing)
    }
}
