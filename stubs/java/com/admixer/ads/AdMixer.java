/**
 * Stand-in for AdMixer's AdMixer entry class (not served here): no ad network is contacted; it only
 * notes (logs) the adapters, media key, ad units and child-directed tag it is given.
 */
package com.admixer.ads;

import android.content.Context;

import com.admixer.common.Logger;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class AdMixer {

    private static final Map<String, String> adapters = new LinkedHashMap<>();

    private AdMixer() {
    }

    public static void registerAdapter(String adapterName, String className) {
        adapters.put(adapterName, className);
    }

    public static void init(Context context, String mediaKey, List<String> adUnits) {
        Logger.d("init media " + mediaKey + ", ad units " + adUnits + ", adapters " + adapters.keySet());
    }

    public static void setTagForChildDirectedTreatment(int tag) {
        Logger.d("child-directed treatment " + tag);
    }
}
