// Stand-in for the Facebook Audience Network SDK class of this name (not served by any registry reached here):
// the common type of the ad objects handed to listeners.
package com.facebook.ads;

public interface Ad {
}
