/*
 * Robolectric test of the result screen opened with one chosen game item. It checks the result
 * text, then follows the screen's three buttons. The game button starts the game only after the
 * alert dialog's positive button. The comment button opens the item's board directly, and the
 * return button finishes the screen.
 */
package com.jalsarel.mygirlfriend.game

import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.jalsarel.mygirlfriend.R
import com.jalsarel.mygirlfriend.SecondActivty
import com.jalsarel.mygirlfriend.board.BoardMainActivity
import com.jalsarel.mygirlfriend.model.WhatTodayInfo
import com.jalsarel.mygirlfriend.ui.game.WorldCupGameActivity
import com.jalsarel.mygirlfriend.util.WhatTodayGameInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class SecondActivtyTest {

    @Test
    fun resultLeadsToTheGameAndTheBoard() {
        // Only id, name and image path are set; the assertions below depend on id 7 and name7.
        val item = WhatTodayGameInfo().apply { id = 7; name = "name7"; imagePath = "file:///none.png" }
        val second = Robolectric.buildActivity(SecondActivty::class.java, Intent().putExtra("item", item)).setup().get()
        GameData.idle()
        assertEquals("오늘의 결과: name7", second.findViewById<TextView>(R.id.second_textView).text.toString())

        second.findViewById<View>(R.id.worldcupButton).performClick()
        // The game starts only after this positive button, and the idle that follows lets the
        // start go through.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        GameData.idle()
        val game = shadowOf(second).nextStartedActivity
        assertEquals(WorldCupGameActivity::class.java.name, game.component?.className)
        assertEquals("today_in_beauty", (game.getSerializableExtra("INFO") as WhatTodayInfo).whatTodayJsonPath)
        assertEquals(16, game.getIntExtra("GAME_NUMBER", 0))

        second.findViewById<View>(R.id.commentButton).performClick()
        val board = shadowOf(second).nextStartedActivity
        assertEquals(BoardMainActivity::class.java.name, board.component?.className)
        // The board name is the item id and the json path joined by an underscore, so 7 and
        // today_in_beauty give 7_today_in_beauty.
        assertEquals("7_today_in_beauty", board.getStringExtra("BOARD_NAME"))

        second.findViewById<View>(R.id.returnButton).performClick()
        // isFinishing turns true once finish() is called, without the lifecycle being driven
        // further.
        assertTrue(second.isFinishing)
    }
}
