/*
 * Robolectric tests of the world-cup game activity, from its round dialog to its end screen. Each
 * test signs in a user, seeds items and starts the game with a json path. It then confirms or
 * cancels the round dialog, and where needed plays every match through playLeft. After the final,
 * the tests check the hearts and scores written to the database and the end screen's ranking,
 * again and back buttons. They also check saving, sharing and sending the winner's picture.
 */
package com.jalsarel.mygirlfriend.game

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Environment
import android.view.View
import android.widget.Spinner
import android.widget.TextView
import com.jalsarel.mygirlfriend.R
import com.jalsarel.mygirlfriend.game.GameData.idle
import com.jalsarel.mygirlfriend.game.GameData.items
import com.jalsarel.mygirlfriend.game.GameData.read
import com.jalsarel.mygirlfriend.game.GameData.signedInUser
import com.jalsarel.mygirlfriend.game.GameData.waitFor
import com.jalsarel.mygirlfriend.model.WhatTodayInfo
import com.jalsarel.mygirlfriend.ranking.WorldcupItemRankingActivity
import com.jalsarel.mygirlfriend.ui.game.WorldCupGameActivity
import com.jalsarel.mygirlfriend.ui.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class WorldCupGameTest {

    /**
     * Set by signedInUser before each test and used to read that user's record.
     */
    private lateinit var uid: String

    @Before
    fun seed() {
        uid = signedInUser()
    }

    private fun gameIntent() = Intent().putExtra("INFO", WhatTodayInfo().apply { whatTodayJsonPath = "today_in_beauty" })

    private fun start(intent: Intent = gameIntent()): WorldCupGameActivity {
        val game = Robolectric.buildActivity(WorldCupGameActivity::class.java, intent).setup().visible().get()
        idle()
        return game
    }

    /**
     * Clicks a view inside the most recent dialog, which in these tests is the round popup.
     */
    private fun dialogButton(id: Int) = ShadowDialog.getLatestDialog().findViewById<View>(id).performClick()

    private fun title(game: Activity) = game.findViewById<TextView>(R.id.titlebar_message_textview).text.toString().trim()

    /** Taps the left picture of every match until the end screen shows; returns each round title and tapped name. */
    private fun playLeft(game: Activity): List<Pair<String, String>> {
        val end = game.findViewById<View>(R.id.end_layout)
        val left = game.findViewById<View>(R.id.leftImageView)
        val played = mutableListOf<Pair<String, String>>()
        // Each pass plays one match, and the loop stops only when the end layout is visible.
        while (end.visibility != View.VISIBLE) {
            // Waiting for the left picture to be clickable makes the title and name read next
            // belong to the match about to be played.
            assertTrue(waitFor { left.isClickable })
            val round = title(game)
            played += round to game.findViewById<TextView>(R.id.text_left).text.toString()
            left.performClick()
            // A match counts as played when the end screen appears or the title moves on. If
            // neither happens in time, the message names the round.
            assertTrue("match of $round did not end", waitFor { end.visibility == View.VISIBLE || title(game) != round })
        }
        return played
    }

    @Test
    fun startCardOpensTheGamePlayedToTheEnd() {
        // Four items give three matches, two in the first round and one final, as the expected
        // titles show.
        items(0, 0, 0, 0)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        main.findViewById<View>(R.id.startView).performClick()
        // The intent the start card launched is reused, so the game sees exactly the extras the
        // card put.
        val game = start(shadowOf(main).nextStartedActivity)

        dialogButton(R.id.popup_ok_button)
        val played = playLeft(game)

        assertEquals(listOf("4강 (1/2)", "4강 (2/2)", "결승 (1/1)"), played.map { it.first })
        val (first, second, final) = played.map { it.second }
        // Tapping left every time makes the first match's winner the final's left picture, so it
        // also wins the final.
        assertEquals(first, final)
        assertEquals(final, game.findViewById<TextView>(R.id.end_text).text.toString())
        assertTrue(waitFor { game.findViewById<android.widget.ImageView>(R.id.final_game_imageview).drawable != null })
        val user = read("users/$uid")
        assertEquals(4L, user.child("hart").value)          // one per match and one for the end
        // levelScore is expected to rise in step with hart.
        assertEquals(4L, user.child("levelScore").value)
        val scores = read("worldcup/today_in_beauty").children.associate { it.child("name").value to it.child("score").value }
        // The first name won its match and the final, so it scores 2. The second won one match and
        // scores 1. Items that never won stay at 0 and are filtered out.
        assertEquals(mapOf(first to 2L, second to 1L), scores.filterValues { it != 0L })
    }

    @Test
    fun roundsOfferedAreThoseTheItemsFill() {
        // Twenty zero-scored items; only the rounds of 16, 8 and 4 are expected, nothing larger.
        items(*LongArray(20))
        val game = start()
        val spinner = ShadowDialog.getLatestDialog().findViewById<Spinner>(R.id.roundSpinner)
        assertEquals(listOf("16강", "8강", "4강"), (0 until spinner.adapter.count).map { spinner.adapter.getItem(it) })

        // a selection reported with no view, as while a spinner restores its state
        spinner.onItemSelectedListener!!.onItemSelected(spinner, null, 2, 2L)
        // Position 2 is the third entry, so the explanation must name that round.
        assertTrue(ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.gameExplanationTextView).text.contains("4강"))
        spinner.setSelection(1, false)  // setSelection(int)'s shadow calls the listener at once with a null view
        // waitFor covers an update the listener posts rather than makes at once.
        assertTrue(waitFor { ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.gameExplanationTextView).text.contains("8강") })
        dialogButton(R.id.popup_ok_button)

        // Eight items give four matches, so the first title is match 1 of 4.
        assertEquals("8강 (1/4)", title(game))
    }

    @Test
    fun cancelInTheRoundDialogFinishes() {
        items(0, 0, 0, 0)
        val game = start()
        dialogButton(R.id.popup_cancel_button)
        assertTrue(game.isFinishing)
    }

    @Test
    fun endScreenOpensRankingPlaysAgainAndGoesBack() {
        items(0, 0, 0, 0)
        val game = start()
        dialogButton(R.id.popup_ok_button)
        playLeft(game)

        // The ranking intent must carry the same INFO the game was started with.
        game.findViewById<View>(R.id.ranking_button).performClick()
        val ranking = shadowOf(game).nextStartedActivity
        assertEquals(WorldcupItemRankingActivity::class.java.name, ranking.component?.className)
        assertEquals("today_in_beauty", (ranking.getSerializableExtra("INFO") as WhatTodayInfo).whatTodayJsonPath)

        game.findViewById<View>(R.id.back_button).performClick()
        assertTrue(game.isFinishing)

        // finish() only marks the activity, so its views still take this click.
        game.findViewById<View>(R.id.again_button).performClick()
        val again = shadowOf(game).nextStartedActivity
        assertEquals(WorldCupGameActivity::class.java.name, again.component?.className)
        assertEquals("today_in_beauty", (again.getSerializableExtra("INFO") as WhatTodayInfo).whatTodayJsonPath)
    }

    @Test
    fun endScreenSavesSharesAndSendsTheWinner() {
        items(0, 0, 0, 0)
        val game = start()
        dialogButton(R.id.popup_ok_button)
        val winner = playLeft(game).last().second
        // Saving needs the final picture loaded first.
        assertTrue(waitFor { game.findViewById<android.widget.ImageView>(R.id.final_game_imageview).drawable != null })
        // Storage permissions are granted so saving does not stop at a permission request.
        shadowOf(game.application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        // as on a device, the public Download folder lies inside external storage (FileProvider's external-path)
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath())

        game.findViewById<View>(R.id.image_save_button).performClick()
        // The saved file is expected under the app's external Pictures folder.
        assertTrue(waitFor { game.getExternalFilesDir(Environment.DIRECTORY_PICTURES)!!.list()!!.isNotEmpty() })
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("사진을 저장했습니다"))

        game.findViewById<View>(R.id.facebook_send_button).performClick()
        // The share goes through a chooser, so the ACTION_SEND intent is the EXTRA_INTENT of the
        // started one.
        val share = shadowOf(game).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        // The stream URI must come from the FileProvider with this authority.
        assertEquals("com.jalsarel.myactress.provider", share.getParcelableExtra<android.net.Uri>(Intent.EXTRA_STREAM)?.authority)

        game.findViewById<View>(R.id.kakao_send_button).performClick()
        // Sending needs the dialog's positive button, and idle lets the resulting start go
        // through.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        val kakao = shadowOf(game).nextStartedActivity
        assertEquals("com.kakao.talk", kakao.`package`)
        assertNotNull(kakao.getStringExtra(Intent.EXTRA_TEXT))
        // EXTRA_TEXT is itself a URI whose text query parameter must contain the winner's name.
        assertTrue(android.net.Uri.parse(kakao.getStringExtra(Intent.EXTRA_TEXT)).getQueryParameter("text")!!.contains(winner))
    }
}
