// Stand-in for the Unity Ads SDK (an ad service, not rebuilt here): it keeps what it is given, so
// that a run can see the calls, and shows no ads.
package com.unity3d.ads;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class UnityAds {

    public static String gameId;
    public static boolean testMode;
    public static List<IUnityAdsListener> listeners = new ArrayList<>();

    public enum FinishState { ERROR, SKIPPED, COMPLETED }

    public enum UnityAdsError { NOT_INITIALIZED, INTERNAL_ERROR, SHOW_ERROR }

    public static void initialize(Context context, String gameId, boolean testMode) {
        // This stub only stores the arguments, while the real initialize starts the Unity Ads SDK.
        UnityAds.gameId = gameId;
        UnityAds.testMode = testMode;
    }

    public static void addListener(IUnityAdsListener listener) {
        listeners.add(listener);
    }
}
