/*
 * Hilt-enabled Application whose onCreate runs once per process, before any activity. It keeps the
 * application context, uses it to initialize the image cache, file, data and utility helpers, and
 * records the locale language.
 */
package com.jalsarel.mygirlfriend

import android.app.Application
import android.content.Context
import com.jalsarel.mygirlfriend.util.DataManager
import com.jalsarel.mygirlfriend.util.FileUtil
import com.jalsarel.mygirlfriend.util.PicassoBigCache
import com.jalsarel.mygirlfriend.util.Util
import dagger.hilt.android.HiltAndroidApp

@HiltAndroidApp
class MainApplication : Application() {
    companion object {
        private val TAG = MainApplication::class.java.simpleName
    }

    internal var context: Context? = null

    var strLanguage: String? = null
        private set

    override fun onCreate() {
        context = applicationContext;

        PicassoBigCache.init(applicationContext)
        FileUtil.initialize(applicationContext)
        DataManager.initialize(applicationContext)
        Util.initialize(context)

        // Holds the language code of the current configuration's locale; other classes can read
        // it, but only this class can set it.
        strLanguage = resources.configuration.locale.language

        super.onCreate()
    }
}
