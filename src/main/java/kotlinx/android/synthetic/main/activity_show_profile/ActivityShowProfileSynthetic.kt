/*
 * Replaces the kotlinx.android.synthetic.main.activity_show_profile accessors that the
 * kotlin-android-extensions Gradle plugin generated for res/layout/activity_show_profile.xml:
 * one property per view id, looked up with findViewById on the activity.
 */
package kotlinx.android.synthetic.main.activity_show_profile

import android.app.Activity
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.admixer.ads.AdView
import com.jalsarel.mygirlfriend.R

/**
 * Each getter calls findViewById on every access and caches nothing. It is only valid after
 * activity_show_profile is the content view. An id missing from the current layout makes the
 * getter throw.
 */
val Activity.nameTextView: TextView get() = findViewById(R.id.nameTextView)
val Activity.imageView: ImageView get() = findViewById(R.id.imageView)
/**
 * The worldcup_game_activity and worldcup_rank_activity packages declare the same name.
 * Star-importing two of them into one file makes adView ambiguous.
 */
val Activity.adView: AdView get() = findViewById(R.id.adView)
val Activity.saveButton: Button get() = findViewById(R.id.saveButton)
val Activity.wallpaperButton: Button get() = findViewById(R.id.wallpaperButton)
val Activity.commentButton: Button get() = findViewById(R.id.commentButton)
val Activity.searchButton: Button get() = findViewById(R.id.searchButton)
val Activity.imageChangeButton: Button get() = findViewById(R.id.imageChangeButton)
val Activity.exitButton: Button get() = findViewById(R.id.exitButton)
