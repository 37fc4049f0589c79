// Stand-in for the Google Mobile Ads SDK class of this name (not served by any registry reached here):
// only the Image type of an ad's icon.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

public interface NativeAd {

    abstract class Image {

        public abstract Drawable getDrawable();
    }
}
