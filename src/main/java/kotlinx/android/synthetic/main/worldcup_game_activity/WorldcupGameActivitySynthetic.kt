/*
 * Accessors for the views of R.layout.worldcup_game_activity. They replace the kotlin-android-extensions
 * synthetic accessors that the Gradle plugin generated (`import kotlinx.android.synthetic.main.worldcup_game_activity.*`);
 * each one looks the view up in the activity's content view by its id.
 */
@file:Suppress("unused")

package kotlinx.android.synthetic.main.worldcup_game_activity

/**
 * Each property calls findViewById on every read and stores nothing. Code that uses a view many
 * times can keep it in a local. Reading one before the activity has set this layout as its content
 * finds no view under that id.
 */
val android.app.Activity.titleTextView: android.widget.TextView get() = findViewById(com.jalsarel.mygirlfriend.R.id.titleTextView)
val android.app.Activity.titlebar_message_textview: android.widget.TextView get() = findViewById(com.jalsarel.mygirlfriend.R.id.titlebar_message_textview)
/**
 * The same name and id are declared in the worldcup_rank_activity and activity_show_profile
 * packages. The import decides which property is in scope, and each one looks up R.id.adView in
 * the calling activity's own views.
 */
val android.app.Activity.adView: com.admixer.ads.AdView get() = findViewById(com.jalsarel.mygirlfriend.R.id.adView)
val android.app.Activity.battleImageView: android.widget.ImageView get() = findViewById(com.jalsarel.mygirlfriend.R.id.battleImageView)
/**
 * The declared type drives the cast of findViewById's result. If the root's class changes in the
 * XML, this type must change too, or the read fails with a ClassCastException.
 */
val android.app.Activity.gameRootLayout: android.widget.RelativeLayout get() = findViewById(com.jalsarel.mygirlfriend.R.id.gameRootLayout)
val android.app.Activity.leftImageView: android.widget.ImageView get() = findViewById(com.jalsarel.mygirlfriend.R.id.leftImageView)
val android.app.Activity.rightImageView: android.widget.ImageView get() = findViewById(com.jalsarel.mygirlfriend.R.id.rightImageView)
/**
 * vs_image is declared as a TextView, so the view with that id in the layout must be a TextView or
 * a subclass for the read to succeed.
 */
val android.app.Activity.vs_image: android.widget.TextView get() = findViewById(com.jalsarel.mygirlfriend.R.id.vs_image)
val android.app.Activity.name_layout: android.widget.LinearLayout get() = findViewById(com.jalsarel.mygirlfriend.R.id.name_layout)
val android.app.Activity.text_left: android.widget.TextView get() = findViewById(com.jalsarel.mygirlfriend.R.id.text_left)
val android.app.Activity.text_right: android.widget.TextView get() = findViewById(com.jalsarel.mygirlfriend.R.id.text_right)
val android.app.Activity.end_layout: android.widget.LinearLayout get() = findViewById(com.jalsarel.mygirlfriend.R.id.end_layout)
val android.app.Activity.end_text: android.widget.TextView get() = findViewById(com.jalsarel.mygirlfriend.R.id.end_text)
val android.app.Activity.final_game_imageview: android.widget.ImageView get() = findViewById(com.jalsarel.mygirlfriend.R.id.final_game_imageview)
/**
 * R.id constants are shared by every layout in the app. An accessor here still compiles if its id
 * is missing from this layout, and then its lookup finds nothing in this activity.
 */
val android.app.Activity.ranking_button: android.widget.Button get() = findViewById(com.jalsarel.mygirlfriend.R.id.ranking_button)
val android.app.Activity.again_button: android.widget.Button get() = findViewById(com.jalsarel.mygirlfriend.R.id.again_button)
val android.app.Activity.image_save_button: android.widget.Button get() = findViewById(com.jalsarel.mygirlfriend.R.id.image_save_button)
val android.app.Activity.facebook_send_button: android.widget.Button get() = findViewById(com.jalsarel.mygirlfriend.R.id.facebook_send_button)
val android.app.Activity.kakao_send_button: android.widget.Button get() = findViewById(com.jalsarel.mygirlfriend.R.id.kakao_send_button)
val android.app.Activity.back_button: android.widget.Button get() = findViewById(com.jalsarel.mygirlfriend.R.id.back_button)
