/*
 * Downloads a JSON ad configuration with Volley and copies it into public fields that other code
 * reads. The constructor starts the request at once, and the reply is parsed later on the
 * listener, so every field keeps its default until a response arrives. The ad_network value
 * decides which per-slot boolean flags turn on: one network for every slot, a per-slot fallback
 * for "both", or SDK setup for "startapp" and "unityAds". Some results also go into static fields
 * of WebService: the success flag, the interstitial count, and an offline flag when the request
 * fails.
 */
package com.lorvatro.clash.lightricks.config;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lorvatro.clash.lightricks.AppController;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.StartAppSDK;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import org.json.JSONException;
import org.json.JSONObject;

public class NinjaApi {

    /**
     * Base address; fetchData replaces its "mobileaction" segment before appending the caller's
     * path.
     */
    private String linkNinja = "https://mobileaction/applications/";
    private RequestQueue mQueue;
    /**
     * Static, so the last parsed network name is shared by every instance and outlives it.
     */
    public static String ad_network = "";
    public String fb_banner_1, fb_banner_2, fb_native_banner_1, fb_native_banner_2, fb_native_ad;
    public String fb_interstitial;
    public String admob_banner_1, admob_banner_2, admob_native_1, admob_native_2, admob_interstitial;
    public String unityAds_banner, unityAds_inter, unityAds_id;
    /**
     * All availability flags start false and only onResponse sets them true, so no slot is enabled
     * after a failed request, an empty reply or an unrecognised network name.
     */
    public boolean fb_banner_1_b = false, fb_banner_2_b = false;
    public boolean fb_native_banner_1_b = false, fb_native_banner_2_b = false, fb_native_ad_b = false;
    public boolean fb_interstitial_b = false;
    public boolean admob_banner_1_b = false, admob_banner_2_b = false;
    public boolean admob_interstitial_b = false;
    public boolean admob_native_1_b = false, admob_native_2_b = false;
    public boolean startapp_inter = false, startapp_banner = false;
    public boolean unityAds_inter_b = false, unityAds_banner_b = false;
    public boolean contest = false;
    public boolean website_offer = false;
    public String text_offer = "Rate";
    public String link_offer = "";
    public boolean show_ads = false;
    public boolean moderate_ads = false;
    public int limit_clicks = 1;
    public int nbShowInterstitial = 1;
    public boolean show_rate = false;
    public boolean force_rate = false;
    public int rating = 2;
    public String message_rate = "Would you please take a few seconds to rate us \uD83D\uDE4F";
    public boolean show_ad_market = false;

    /**
     * Callers must not read the fields right after construction, because the request completes
     * asynchronously.
     */
    public NinjaApi (String url,Context ctx) {
        fetchData(url,ctx);
    }

    public void fetchData(String url,Context context) {
        // For example, a path "42" becomes the base with its segment replaced, followed by "42".
        url = linkNinja.replace("mobileaction","manager.guides.example") + url;

        System.out.println("url ninja : " + url);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // An empty body skips all parsing, so success_server stays false and the
                    // defaults remain.
                    if (response.isEmpty() || response == "") {
                        System.out.println("error");
                    } else {
                        JSONObject obj = new JSONObject(response);
                        // getString throws JSONException for a missing key. One missing key stops
                        // every later assignment, leaves the earlier fields set, and keeps
                        // success_server false.
                        ad_network = obj.getString("ad_network");
                        // An empty network name skips everything below, so no slot flag is
                        // enabled.
                        if (ad_network != "" && !ad_network.isEmpty()) {
                            fb_banner_1 = obj.getString("fb_banner_1");
                            fb_banner_2 = obj.getString("fb_banner_2");
                            fb_native_banner_1 = obj.getString("fb_native_banner_1");
                            fb_native_banner_2 = obj.getString("fb_native_banner_2");
                            fb_native_ad = obj.getString("fb_native_ad");
                            fb_interstitial = obj.getString("fb_interstitial");
                            admob_banner_1 = obj.getString("admob_banner_1");
                            admob_banner_2 = obj.getString("admob_banner_2");
                            admob_native_1 = obj.getString("native_ad");
                            admob_native_2 = obj.getString("native_ad");
                            unityAds_banner = obj.getString("unityads_banner");
                            unityAds_inter = obj.getString("unityads_inter");
                            unityAds_id = obj.getString("unityads_id");
                            admob_interstitial = obj.getString("admob_interstitial");
                            // Flags come as strings, and only the exact text "1" counts as true.
                            show_rate = stringToBool(obj.getString("show_rate"));
                            force_rate = stringToBool(obj.getString("force_rate"));
                            message_rate = obj.getString("message_rate");
                            rating = obj.getInt("rating");
                            contest = stringToBool(obj.getString("contest"));
                            website_offer = stringToBool(obj.getString("website_offer"));
                            link_offer = obj.getString("link_offer");
                            text_offer = obj.getString("text_offer");
                            show_ads = stringToBool(obj.getString("active_ads"));
                            moderate_ads = stringToBool(obj.getString("moderate_ads"));
                            limit_clicks = obj.getInt("limit_clicks");
                            nbShowInterstitial = obj.getInt("nbShowInterstitial");
                            // Copied into a static so code without this instance can read the
                            // interstitial count.
                            WebService.nbShowInterstitial = nbShowInterstitial;
                            show_ad_market = stringToBool(obj.getString("show_market_ad"));

                            // Reached only when every key above was read without an exception.
                            WebService.success_server = true;

                            // A single named network enables all of its slots without checking
                            // that the IDs are non-empty.
                            if (ad_network.equals("fb")) {
                                fb_banner_1_b = true;
                                fb_banner_2_b = true;
                                fb_native_banner_1_b = true;
                                fb_native_banner_2_b = true;
                                fb_native_ad_b = true;
                                fb_interstitial_b = true;
                            } else {
                                if (ad_network.equals("admob")) {
                                    admob_banner_1_b = true;
                                    admob_banner_2_b = true;
                                    admob_interstitial_b = true;
                                    admob_native_1_b = true;
                                    admob_native_2_b = true;
                                } else {
                                    // For "both", each slot independently takes the first
                                    // non-empty ID in the order fb, admob, unity. For example, if
                                    // fb_banner_1 is "" and admob_banner_1 is "abc", then
                                    // admob_banner_1_b becomes true.
                                    if (ad_network.equals("both")) {
                                        if (checkStringVariable(fb_banner_1)) {
                                            fb_banner_1_b = true;
                                        } else if (checkStringVariable(admob_banner_1)) {
                                            admob_banner_1_b = true;
                                        } else if (checkStringVariable(unityAds_banner)) {
                                            // Unity setup can run once for each slot that falls
                                            // through to it, so up to five times in one response.
                                            initializeUnityAds(context, unityAds_id);
                                            unityAds_banner_b = true;
                                        }

                                        if (checkStringVariable(fb_banner_2)) {
                                            fb_banner_2_b = true;
                                        } else if (checkStringVariable(admob_banner_2)) {
                                            admob_banner_2_b = true;
                                        } else if (checkStringVariable(unityAds_banner)) {
                                            initializeUnityAds(context, unityAds_id);
                                            unityAds_banner_b = true;
                                        }

                                        // Native banner slots fall back to the admob banner flags,
                                        // not to a native one.
                                        if (checkStringVariable(fb_native_banner_1)) {
                                            fb_native_banner_1_b = true;
                                        } else if (checkStringVariable(admob_banner_1)) {
                                            admob_banner_1_b = true;
                                        } else if (checkStringVariable(unityAds_banner)) {
                                            initializeUnityAds(context, unityAds_id);
                                            unityAds_banner_b = true;
                                        }

                                        if (checkStringVariable(fb_native_banner_2)) {
                                            fb_native_banner_2_b = true;
                                        } else if (checkStringVariable(admob_banner_2)) {
                                            admob_banner_2_b = true;
                                        } else if (checkStringVariable(unityAds_banner)) {
                                            initializeUnityAds(context, unityAds_id);
                                            unityAds_banner_b = true;
                                        }

                                        if (checkStringVariable(fb_interstitial)) {
                                            fb_interstitial_b = true;
                                        } else if (checkStringVariable(admob_interstitial)) {
                                            admob_interstitial_b = true;
                                        } else if (checkStringVariable(unityAds_inter)) {
                                            initializeUnityAds(context, unityAds_id);
                                            unityAds_inter_b = true;
                                        }

                                        // The native ad slot has only two candidates and no unity
                                        // fallback.
                                        if (checkStringVariable(fb_native_ad)) {
                                            fb_native_ad_b = true;
                                        } else if (checkStringVariable(admob_native_1)) {
                                            admob_native_1_b = true;
                                        }

                                    } else if (ad_network.equals("startapp")) {
                                        // Initialises the StartApp SDK with this context, turns
                                        // off its splash ad and turns on return ads. This is the
                                        // only branch that touches that SDK.
                                        StartAppSDK.init(context, "YOUR_STARTAPP_APP_ID", true);
                                        StartAppAd.disableSplash();
                                        startapp_banner = true;
                                        startapp_inter = true;
                                        StartAppSDK.enableReturnAds(true);

                                    } else if (ad_network.equals("unityAds")) {
                                        // Both unity flags are set without checking the unity IDs.
                                        unityAds_banner_b = true;
                                        unityAds_inter_b = true;
                                        initializeUnityAds(context, unityAds_id);
                                    }
                                }


                            }
                        }
                    }
                } catch (JSONException e) {
                    // A parse error is only logged; flags already set before the failure stay set.
                    System.out.println("ads error : " + e.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any Volley failure, including a timeout after the retry, clears the shared
                // internet flag. Nothing in this class sets it back.
                WebService.CHECK_INTERNET = false;
                System.out.println("error : " + error.toString());
            }
        });

        // Waits 7000 ms and allows one retry, with Volley's default backoff multiplier stretching
        // the retry's timeout.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                7000,
                1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        System.out.println("timeout : " + stringRequest.getTimeoutMs());

        // add it to the RequestQueue
        AppController.getInstance().addToRequestQueue(stringRequest);

    }

    /**
     * Static, so it can be called without an instance. The listener's callbacks are all empty, so
     * no ad event is handled here.
     */
    public static void initializeUnityAds(Context context, String gameId){
        IUnityAdsListener iUnityAdsListener = new IUnityAdsListener() {
            @Override
            public void onUnityAdsReady(String placementId) {
            }

            @Override
            public void onUnityAdsStart(String placementId) {

            }

            @Override
            public void onUnityAdsFinish(String placementId, UnityAds.FinishState result) {

            }

            @Override
            public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {

            }
        };

        // The third argument turns on Unity Ads test mode. A listener is added on every call, so
        // repeated calls attach more listeners.
        UnityAds.initialize(context,gameId,true);
        UnityAds.addListener(iUnityAdsListener);
    }

    /**
     * Returns true only for text that is non-null, non-empty and not the literal word "null". For
     * example, "abc" gives true, while "" and "null" give false.
     */
    public boolean checkStringVariable(String str) {
        if (str != null && !"null".equals(str) && str.length() != 0 && str != "" && !str.isEmpty())
            return true;
        return false;
    }

    /**
     * Gives true only for "1". Both "0" and "true" give false.
     */
    public boolean stringToBool(String str) {
        if (str != "null" && str.length() != 0 && str != null && str != "" && !str.isEmpty()) {
            return str.equals("1");
        }
        return false;
    }
}
