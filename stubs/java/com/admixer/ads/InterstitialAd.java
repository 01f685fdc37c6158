/**
 * Stand-in for AdMixer's InterstitialAd (not served here): no ad network is contacted, so every
 * request ends with no fill and nothing is shown.
 */
package com.admixer.ads;

import android.content.Context;

import com.admixer.common.Logger;

public class InterstitialAd {

    private AdInfo adInfo;

    public InterstitialAd(Context context) {
    }

    public void setAdInfo(AdInfo info, Context context) {
        adInfo = info;
    }

    public void startInterstitial() {
        Logger.d("interstitial " + (adInfo == null ? null : adInfo.getAdUnitId()) + ": no fill");
    }

    public void stopInterstitial() {
    }
}
