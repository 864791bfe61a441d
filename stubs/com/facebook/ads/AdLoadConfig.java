// Stand-in for the ad service SDK, which is not served here: no ad is ever loaded or shown.
package com.facebook.ads;

/** Built by buildLoadAdConfig(): only carries the listener that a load tells. */
public class AdLoadConfig {
    AdListener listener;

    public AdLoadConfig withAdListener(AdListener listener) {
        this.listener = listener;
        return this;
    }

    public AdLoadConfig build() {
        return this;
    }

    void tellNoAd(Ad ad) {
        if (listener != null) {
            listener.onError(ad, new AdError());
        }
    }
}
