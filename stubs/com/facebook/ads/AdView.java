// Stand-in for the ad service SDK, which is not served here: no ad is ever loaded or shown.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

/** An empty view of no size: the banner never fills. */
public class AdView extends View implements Ad {
    private final AdLoadConfig config = new AdLoadConfig();

    public AdView(Context context, String placementId, AdSize size) {
        super(context);
    }

    public AdLoadConfig buildLoadAdConfig() {
        return config;
    }

    public void loadAd() {
        config.tellNoAd(this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(0, 0);
    }
}
