package com.jalsarel.util

/**
 * Index 0 is the banner unit and index 1 the interstitial.
 */
object AdsUtil {
    /**
     * The AdMixer ad units this app shows: the main banner and the interstitial.
     */
    val adunits = arrayListOf("26115115", "26115116")
}
