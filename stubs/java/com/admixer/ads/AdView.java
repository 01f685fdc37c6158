/**
 * Stand-in for AdMixer's banner AdView (not served here): a plain grey box reading "Ad"; no ad
 * network is contacted.
 */
package com.admixer.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.admixer.common.Logger;

public class AdView extends FrameLayout {

    public AdView(Context context) {
        this(context, null);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TextView placeholder = new TextView(context);
        placeholder.setText("Ad");
        placeholder.setGravity(Gravity.CENTER);
        placeholder.setTextColor(Color.DKGRAY);
        placeholder.setBackgroundColor(Color.LTGRAY);
        addView(placeholder, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setAdInfo(AdInfo info, Context context) {
        Logger.d("banner " + (info == null ? null : info.getAdUnitId()) + ": placeholder shown");
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }
}
