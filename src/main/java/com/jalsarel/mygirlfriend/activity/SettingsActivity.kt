/*
 * Shows the activity_settings layout under the title_activity_settings string; everything else
 * comes from BaseActivity.
 */
package com.jalsarel.mygirlfriend.activity

import android.os.Bundle

import com.jalsarel.mygirlfriend.BaseActivity
import com.jalsarel.mygirlfriend.R

class SettingsActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)
        title = getString(R.string.title_activity_settings)
    }
}
