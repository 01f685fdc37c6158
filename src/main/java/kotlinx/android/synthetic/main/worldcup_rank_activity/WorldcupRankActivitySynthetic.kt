/*
 * Accessors for the views of R.layout.worldcup_rank_activity. They replace the kotlin-android-extensions
 * synthetic accessors that the Gradle plugin generated (`import kotlinx.android.synthetic.main.worldcup_rank_activity.*`);
 * each one looks the view up in the activity's content view by its id.
 */
@file:Suppress("unused")

package kotlinx.android.synthetic.main.worldcup_rank_activity

/**
 * Looked up on each access, and valid only once worldcup_rank_activity is the content view.
 */
val android.app.Activity.recyclerView: androidx.recyclerview.widget.RecyclerView get() = findViewById(com.jalsarel.mygirlfriend.R.id.recyclerView)
/**
 * Also declared in worldcup_game_activity and activity_show_profile. Star-importing two of these
 * packages makes adView ambiguous.
 */
val android.app.Activity.adView: com.admixer.ads.AdView get() = findViewById(com.jalsarel.mygirlfriend.R.id.adView)
