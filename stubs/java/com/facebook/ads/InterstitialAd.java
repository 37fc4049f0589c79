// Stand-in for the Facebook Audience Network SDK class of this name (not served by any registry reached here):
// never loads; every load answers no fill (code 1001) through onError.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {

    private InterstitialAdListener adListener;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adListener != null) {
                adListener.onError(InterstitialAd.this, new AdError(1001, "No fill"));
            }
        });
    }

    /**
     * Always false, unlike the SDK's, which is true after a load.
     */
    public boolean isAdLoaded() {
        return false;
    }

    public void show() {
    }
}
