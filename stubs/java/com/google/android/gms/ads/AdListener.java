// Stand-in for the Google Mobile Ads SDK class of this name (not served by any registry reached here):
// callbacks with empty bodies, to be overridden.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }
}
