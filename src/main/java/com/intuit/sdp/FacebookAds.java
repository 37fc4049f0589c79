package com.intuit.sdp;

import android.content.Context;
import android.text.TextUtils;
import android.widget.LinearLayout;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

public class FacebookAds {

    /**
     * The last step of every banner fallback chain: a Facebook banner for Constant.bannerIds is
     * added to the layout. As elsewhere, an empty id adds the view but skips the load.
     */
    public static void showBannerAds(LinearLayout adViewLayout, Context context) {
        // BANNER_HEIGHT_50 fixes the banner at 50 dp high, and its width follows the layout.
        AdView adView = new AdView(context, Constant.bannerIds, AdSize.BANNER_HEIGHT_50);
        adViewLayout.addView(adView);
        if (!TextUtils.isEmpty(Constant.bannerIds)) {
            adView.loadAd();
        }
    }
}
