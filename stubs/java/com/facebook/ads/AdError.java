// Stand-in for the Facebook Audience Network SDK class of this name (not served by any registry reached here):
// the error handed to onError; the app reads nothing of it.
package com.facebook.ads;

public class AdError {

    public AdError(int errorCode, String errorMessage) {
    }
}
