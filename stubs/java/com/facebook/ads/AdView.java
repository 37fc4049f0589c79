// Stand-in for the Facebook Audience Network SDK class of this name (not served by any registry reached here):
// a plain empty banner view; loadAd shows nothing.
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout implements Ad {

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    // No listener can be set on this stand-in, so there is nobody to tell of the no fill.
    public void loadAd() {
    }
}
