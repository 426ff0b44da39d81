// Stand-in for the StartApp SDK's ads (an ad service, not rebuilt here): it keeps whether the
// splash ad was turned off, and shows no ads.
package com.startapp.sdk.adsbase;

public class StartAppAd {

    public static boolean splashDisabled = false;

    public static void disableSplash() {
        // This stub only records the call, while the real SDK's disableSplash turns off the splash
        // ad.
        splashDisabled = true;
    }
}
