/*
 * Replaces the kotlin-android-extensions accessors the Gradle plugin generated for
 * layout/fragment_post_new.xml (views looked up under a View); only those PostNewFragment uses.
 */
package kotlinx.android.synthetic.main.fragment_post_new.view

/**
 * Searches under the receiver View, so call it on the fragment's inflated root, not on an
 * activity.
 */
val android.view.View.messages_list: androidx.recyclerview.widget.RecyclerView
    get() = findViewById(com.jalsarel.mygirlfriend.R.id.messages_list)

val android.view.View.newPost_button: android.widget.Button
    get() = findViewById(com.jalsarel.mygirlfriend.R.id.newPost_button)
