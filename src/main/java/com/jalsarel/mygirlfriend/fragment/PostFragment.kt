/*
 * Opens PostMainActivity in a new task once the list fragment has loaded the tapped entry's
 * worldcup item, passing the category path, that item and the matching game info as extras.
 */
package com.jalsarel.mygirlfriend.fragment

import android.content.Intent
import android.os.Bundle
import com.jalsarel.mygirlfriend.post.PostMainActivity
import com.jalsarel.mygirlfriend.util.Log

class PostFragment : PostFragmentList() {
    override fun setArguments(args: Bundle?) {
        super.setArguments(args)
        if (args != null) {
            Log.d(TAG, "setArguments")
        }
    }

    override fun startActivity(position: Int) {
        Log.d(TAG, "startActivity position : $position")
        Log.d(TAG, "startActivity jsonPath : $jsonPath")
        Log.d(TAG, "startActivity WORLDCUP_ITEM : $mWorldcupItem")

        val intent = Intent(activity, PostMainActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.putExtra("INFO", jsonPath)
        intent.putExtra("WORLDCUP_ITEM", mWorldcupItem)
        // The position is the worldcup item id that check passed in, so id 3 reads index 2. The
        // list must be non-null and hold at least that many entries, or this line throws.
        intent.putExtra("GAME_INFO", whatTodayGameInfoArrayList!![position - 1])
        startActivity(intent)
    }
    companion object {
        val TAG: String = PostFragmentList::class.java.simpleName
    }
}
