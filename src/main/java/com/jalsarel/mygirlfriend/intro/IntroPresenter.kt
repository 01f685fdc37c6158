/*
 * Drives the intro screen. On start it sets up the ad SDKs, then either shows the permission
 * dialog or, if a saved flag says permission was granted, waits briefly and opens sign-in.
 * Granting permission stores that flag in the "pref" shared preferences and starts the same
 * delayed navigation. The view is cast to an Activity for preferences, SDK setup and navigation.
 * The pending wait is held in a CompositeDisposable, and clearDisposable empties it so that
 * navigation does not fire afterwards.
 */
package com.jalsarel.mygirlfriend.intro

import android.app.Activity
import android.content.Context
import android.os.SystemClock
import android.widget.Toast

import com.admixer.ads.AdMixer
import com.admixer.common.Logger
import com.facebook.ads.AudienceNetworkAds
import com.google.android.gms.ads.MobileAds
import com.jalsarel.mygirlfriend.util.ActivityUtil
import com.jalsarel.mygirlfriend.util.Log
import com.jalsarel.mygirlfriend.util.SleepObservable
import com.jalsarel.util.AdsUtil

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class IntroPresenter(private val introView: IntroContract.View) : IntroContract.Presenter {

    private val compositeDisposable by lazy {
        CompositeDisposable()
    }

    /**
     * The cast runs on every access, so a View that is not an Activity throws ClassCastException
     * here.
     */
    private val activity: Activity
        get() = introView as Activity

    override fun clearDisposable() {
        this.compositeDisposable.clear()
    }

    override fun savePermissionPreferences() {
        val pref = activity.getSharedPreferences("pref", Context.MODE_PRIVATE)
        val editor = pref.edit()
        editor.putBoolean("permission", true)
        editor.apply()
        startMainActivityDelayed()
    }

    override fun start() {
        initAdmixer()
        val pref = activity.getSharedPreferences("pref", Context.MODE_PRIVATE)
        val permission = pref.getBoolean("permission", false)
        // Only savePermissionPreferences writes this flag, so on a first launch it reads false and
        // the dialog is shown.
        if (permission) {
            startMainActivityDelayed()
        } else {
            introView.showPermissionDialog()
        }
    }

    private fun initAdmixer() {
        Logger.setLogLevel(Logger.LogLevel.Verbose)

        // Register admob, cauly, facebook adapter
        AdMixer.registerAdapter("admob", "com.admixer.sample.adapters.AdmobAdapter")
        AdMixer.registerAdapter("cauly", "com.admixer.sample.adapters.CaulyAdapter")
        AdMixer.registerAdapter("facebook", "com.admixer.sample.adapters.FacebookAdapter")

        // Register admixer Media Id
        AdMixer.init(activity, "19237888", AdsUtil.adunits)
        // for childdirected
        AdMixer.setTagForChildDirectedTreatment(1)
        MobileAds.initialize(activity) { initializationStatus -> }
        // for facebook
        AudienceNetworkAds.initialize(activity)
    }

    override fun startMainActivityDelayed() {
        Log.d(TAG, "startMainActivityDelayed")
        // The target time is fixed before subscribing, at about 500 ms past this call: an uptime
        // of 10000 gives a target of 10500.
        val endTime = SystemClock.uptimeMillis() + DELAY_TIME
        // The wait runs on an io thread, and observeOn moves the result to the main thread, where
        // the sign-in activity is started or the error toast is shown.
        val disposable = SleepObservable.sleepIfBeforeTargetTime(endTime)
            .subscribeOn(Schedulers.io())
            .doOnSubscribe {
                Log.d(TAG, "subscribe ")
            }
            .doAfterTerminate {
                Log.d(TAG, "doAfterTerminate - 1000 ")
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                Log.d(TAG, "subscribe ")
                ActivityUtil.startSignInActivity(activity)
            }, { throwable ->
                Toast.makeText(activity, throwable.message, Toast.LENGTH_SHORT).show()
            })

        // Keeping the subscription lets clearDisposable cancel a wait that is still pending, so
        // sign-in is then not started.
        compositeDisposable.add(disposable)
    }

    companion object {
        private const val DELAY_TIME = 500
        val TAG: String = IntroPresenter::class.java.simpleName
    }
}
