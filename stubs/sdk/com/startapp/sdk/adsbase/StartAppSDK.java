// Stand-in for the StartApp SDK (an ad service, not rebuilt here): it keeps what it is given, so
// that a run can see the calls, and shows no ads.
package com.startapp.sdk.adsbase;

import android.content.Context;

public class StartAppSDK {

    public static String appId;
    public static boolean returnAds;

    public static void init(Context context, String appId, boolean returnAds) {
        // This stub only stores the arguments, while the real init starts the SDK for that app id.
        StartAppSDK.appId = appId;
        StartAppSDK.returnAds = returnAds;
    }

    public static void enableReturnAds(boolean enable) {
        returnAds = enable;
    }
}
