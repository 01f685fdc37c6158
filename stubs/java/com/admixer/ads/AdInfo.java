/** Stand-in for AdMixer's AdInfo (not served here): a holder of the ad settings the app sets. */
package com.admixer.ads;

import java.util.HashMap;
import java.util.Map;

public class AdInfo {

    private final String adUnitId;
    private int maxRetryCountInSlot;
    private int interstitialTimeout;
    private final Map<String, Map<String, String>> adapterAdInfo = new HashMap<>();

    public AdInfo(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public int getMaxRetryCountInSlot() {
        return maxRetryCountInSlot;
    }

    public void setMaxRetryCountInSlot(int count) {
        maxRetryCountInSlot = count;
    }

    public int getInterstitialTimeout() {
        return interstitialTimeout;
    }

    public void setInterstitialTimeout(int seconds) {
        interstitialTimeout = seconds;
    }

    /** Stores one option for one mediated network, e.g. ("admob", "adSize", "SMART_BANNER"). */
    public void setAdapterAdInfo(String adapterName, String key, String value) {
        Map<String, String> options = adapterAdInfo.get(adapterName);
        if (options == null) {
            options = new HashMap<>();
            adapterAdInfo.put(adapterName, options);
        }
        options.put(key, value);
    }
}
