// Stand-in for the Facebook Audience Network SDK class of this name (not served by any registry reached here):
// only the BANNER_HEIGHT_50 size.
package com.facebook.ads;

public final class AdSize {

    public static final AdSize BANNER_HEIGHT_50 = new AdSize();

    private AdSize() {
    }
}
