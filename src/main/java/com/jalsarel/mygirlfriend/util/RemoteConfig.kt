/*
 * Reads feature values from Firebase Remote Config on every access, so each getter returns
 * whatever the config instance holds at that moment. Long values are narrowed to Int where Int is
 * returned.
 */
package com.jalsarel.mygirlfriend.util

import android.os.SystemClock
import com.google.firebase.remoteconfig.FirebaseRemoteConfig

object RemoteConfig {

    /**
     * Uptime in milliseconds when showInterstitial last returned true; it starts at zero.
     */
    private var lastShownTimeMillis: Long = 0

    private val interstitialIntervalTime: Long
        get() = FirebaseRemoteConfig.getInstance().getLong("interstitial_interval")

    private val showFrontPriority: Int
        get() = FirebaseRemoteConfig.getInstance().getLong("show_front_priority").toInt()

    private val showFrontGamePriority: Int
        get() = FirebaseRemoteConfig.getInstance().getLong("show_front_game_priority").toInt()

    fun wtzOne(): Int {
        return FirebaseRemoteConfig.getInstance().getLong("wtz_one").toInt()
    }

    fun wtzTwo(): Int {
        return FirebaseRemoteConfig.getInstance().getLong("wtz_two").toInt()
    }

    val isWtzStart: Boolean
        get() = FirebaseRemoteConfig.getInstance().getBoolean("wtz_start")

    val wtzCount: Int
        get() = FirebaseRemoteConfig.getInstance().getLong("wtz_count").toInt()

    val isHuvNotiBar: Boolean
        get() = FirebaseRemoteConfig.getInstance().getBoolean("huv_noti")

    fun huvNotiBarPackageName(): String {
        return FirebaseRemoteConfig.getInstance().getString("huv_noti_name")
    }

    fun showInterstitial(): Boolean {
        val currentMillis = SystemClock.uptimeMillis()
        val interval = interstitialIntervalTime
        // The interval is in seconds. If it was last shown at 10,000 ms with an interval of 60, an
        // uptime of 75,000 gives 65 > 60, so true. An uptime of 70,000 gives exactly 60, which is
        // not greater, so false.
        val showInterstitial = (currentMillis - lastShownTimeMillis) / 1000 > interval

        if (showInterstitial) {
            lastShownTimeMillis = currentMillis
        }
        return showInterstitial
    }
}
