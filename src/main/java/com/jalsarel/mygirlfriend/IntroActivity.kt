/*
 * Intro screen acting as the view for IntroPresenter: onCreate sets the layout, then creates and
 * starts the presenter. When the presenter asks for it, a cancelable permission dialog is shown,
 * and its OK button tells the presenter to save the permission preferences.
 */
package com.jalsarel.mygirlfriend

import android.os.Bundle
import com.jalsarel.mygirlfriend.intro.IntroContract
import com.jalsarel.mygirlfriend.intro.IntroPresenter
import com.jalsarel.mygirlfriend.popup.PermissionDialog

class IntroActivity : BaseActivity(), IntroContract.View {
    companion object {
        private const val DELAY_TIME = 200
    }

    override lateinit var presenter: IntroContract.Presenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.intro_activity)

        presenter = IntroPresenter(this).apply { start() }
    }

    override fun showPermissionDialog() {
        PermissionDialog.Builder(this)
            .setCancelable(true)
            .setOkListener({_, _ -> presenter.savePermissionPreferences() })
            .show()
    }
}
