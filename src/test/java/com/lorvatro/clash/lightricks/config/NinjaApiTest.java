package com.lorvatro.clash.lightricks.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.volley.Request;
import com.lorvatro.clash.lightricks.AppController;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.StartAppSDK;
import com.unity3d.ads.UnityAds;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.CopyOnWriteArrayList;

/** Runs the app's settings jobs against the settings server stand-in (stubs/SettingsServer.java). */
@RunWith(RobolectricTestRunner.class)
public class NinjaApiTest {

    /**
     * The server reads the file on every request, so whatever a test writes here before a fetch is
     * what gets answered.
     */
    private static final Path SERVED = Path.of("target/applications");
    private static Process server;
    private AppController app;
    private JSONObject settings;

    @BeforeClass
    public static void startServer() throws Exception {
        // Tests write their bodies only under target/applications, so the start file in stubs
        // stays as it is.
        Path start = Path.of("stubs/applications", WebService.APPLICATION_ID + ".json");
        Files.createDirectories(SERVED);
        Files.copy(start, SERVED.resolve(start.getFileName()), StandardCopyOption.REPLACE_EXISTING);
        server = new ProcessBuilder("java", "stubs/SettingsServer.java", SERVED.toString()).inheritIO().start();
        // Polls the port every 100 ms; the 301st refused connection, after about 30 s, rethrows
        // and fails the whole class.
        for (int tries = 0; ; tries++) {
            try (Socket socket = new Socket("127.0.0.1", 443)) {
                return;
            } catch (IOException e) {
                if (tries == 300) throw e;
                Thread.sleep(100);
            }
        }
    }

    @AfterClass
    public static void stopServer() {
        server.destroy();
    }

    @Before
    public void setUp() throws Exception {
        app = (AppController) RuntimeEnvironment.getApplication();
        // onCreate already queued a fetch for APPLICATION_ID; waiting for it here keeps its
        // response from writing static fields after the resets below.
        await(WebService.APPLICATION_ID);
        // The file as served is the base that settingsWith edits.
        settings = new JSONObject(Files.readString(SERVED.resolve(WebService.APPLICATION_ID + ".json")));
        // Static fields outlive each test, so every value a fetch or an ad stub can set is put
        // back here.
        WebService.success_server = false;
        WebService.CHECK_INTERNET = true;
        WebService.nbShowInterstitial = 1;
        NinjaApi.ad_network = "";
        UnityAds.gameId = null;
        UnityAds.listeners.clear();
        StartAppSDK.appId = null;
        StartAppSDK.returnAds = false;
        StartAppAd.splashDisabled = false;
    }

    /** Waits until the request for this id has been delivered through the app's queue. */
    private Request<?> await(String id) throws InterruptedException {
        String url = "https://manager.guides.example/applications/" + id;
        CopyOnWriteArrayList<Request<?>> finished = new CopyOnWriteArrayList<>();
        // Listeners are added on every call and never removed; each one filters on the exact URL
        // and fills only its own list.
        app.getRequestQueue().addRequestFinishedListener(request -> {
            if (request.getUrl().equals(url)) finished.add(request);
        });
        // Checks every 10 ms; once 30 s pass, the assertion fails the test, naming the URL.
        for (long end = System.currentTimeMillis() + 30000; finished.isEmpty(); Thread.sleep(10)) {
            assertTrue("no answer for " + url, System.currentTimeMillis() < end);
            // Volley delivers responses, and so finishes requests, on the main looper, which
            // Robolectric holds paused until idled here; without this the loop only times out.
            shadowOf(Looper.getMainLooper()).idle();
        }
        return finished.get(0);
    }

    /** The start's settings with the given keys changed, or removed where the value is null. */
    private String settingsWith(Object... changes) throws Exception {
        JSONObject changed = new JSONObject(settings.toString());
        // Changes are key, value pairs; a null value makes JSONObject.put drop the key, and an odd
        // count throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < changes.length; i += 2) changed.put((String) changes[i], changes[i + 1]);
        return changed.toString();
    }

    /** Serves the body as the settings of id, and fetches them. */
    private NinjaApi fetch(String id, String body) throws Exception {
        Files.writeString(SERVED.resolve(id + ".json"), body);
        NinjaApi api = new NinjaApi(id, app);
        // The constructor has already queued the request, yet the listener added in await still
        // sees it, since the finish waits for the main looper.
        await(id);
        return api;
    }

    @Test
    public void startFetchesTheSettingsThroughTheAppsQueue() throws Exception {
        // Robolectric ran onCreate, so the static instance is this test's application.
        assertSame(app, AppController.getInstance());
        assertEquals(settings.getString("text_offer"), app.ninjaApi.text_offer);
        assertEquals(settings.getInt("nbShowInterstitial"), app.ninjaApi.nbShowInterstitial);
    }

    @Test
    public void readsEveryKeyIntoItsField() throws Exception {
        // With ad_network "none", plain values are still read while every network flag stays
        // false, as the last assertion checks.
        NinjaApi api = fetch("settings", settingsWith("ad_network", "none"));
        assertEquals("fb-native-banner-2", api.fb_native_banner_2);
        assertEquals("admob-native", api.admob_native_1);
        assertEquals("admob-native", api.admob_native_2);
        assertEquals("1234567", api.unityAds_id);
        assertEquals("admob-interstitial", api.admob_interstitial);
        assertTrue(api.show_rate);
        assertFalse(api.force_rate);
        assertEquals("Rate us", api.message_rate);
        assertEquals(4, api.rating);
        assertTrue(api.website_offer);
        assertEquals("https://guides.example/offer", api.link_offer);
        assertTrue(api.show_ads);
        assertFalse(api.moderate_ads);
        assertEquals(3, api.limit_clicks);
        // setUp put this back to 1, so 2 proves it was read from the file.
        assertEquals(2, WebService.nbShowInterstitial);
        assertTrue(api.show_ad_market);
        assertTrue(WebService.success_server);
        assertFalse(api.fb_banner_1_b || api.admob_banner_1_b || api.unityAds_banner_b);
    }

    @Test
    public void keepsDefaultsWhereTheReadingStops() throws Exception {
        // An empty body leaves text_offer at "Rate" and success_server false; CHECK_INTERNET stays
        // true because only an error status clears it.
        NinjaApi empty = fetch("empty", "");
        assertEquals("Rate", empty.text_offer);
        assertTrue(WebService.CHECK_INTERNET);
        assertFalse(WebService.success_server);

        // Without rating, message_rate is still read, while rating keeps 2 and text_offer keeps
        // "Rate", and success_server stays false.
        NinjaApi missing = fetch("missing-key", settingsWith("rating", null));
        assertEquals("Rate us", missing.message_rate);
        assertEquals(2, missing.rating);
        assertEquals("Rate", missing.text_offer);
        assertFalse(WebService.success_server);

        NinjaApi noNetwork = fetch("no-network", settingsWith("ad_network", ""));
        assertNull(noNetwork.fb_banner_1);
        assertFalse(WebService.success_server);
    }

    @Test
    public void turnsOnTheNamedNetwork() throws Exception {
        // Each network name turns on its own flags and none of the other network's.
        NinjaApi fb = fetch("fb", settingsWith("ad_network", "fb"));
        assertTrue(fb.fb_banner_1_b && fb.fb_banner_2_b && fb.fb_native_banner_1_b && fb.fb_native_banner_2_b
                && fb.fb_native_ad_b && fb.fb_interstitial_b && !fb.admob_banner_1_b);

        NinjaApi admob = fetch("admob", settingsWith("ad_network", "admob"));
        assertTrue(admob.admob_banner_1_b && admob.admob_banner_2_b && admob.admob_interstitial_b
                && admob.admob_native_1_b && admob.admob_native_2_b && !admob.fb_banner_1_b);

        NinjaApi startapp = fetch("startapp", settingsWith("ad_network", "startapp"));
        // Beyond its flags, startapp also initialises the StartApp stub with its id and return ads
        // on, and turns the splash off.
        assertTrue(startapp.startapp_banner && startapp.startapp_inter && StartAppSDK.returnAds);
        assertEquals("YOUR_STARTAPP_APP_ID", StartAppSDK.appId);
        assertTrue(StartAppAd.splashDisabled);

        NinjaApi unity = fetch("unity", settingsWith("ad_network", "unityAds"));
        assertTrue(unity.unityAds_banner_b && unity.unityAds_inter_b);
        assertEquals("1234567", UnityAds.gameId);
    }

    @Test
    public void bothGivesEachSlotTheFirstUsableId() throws Exception {
        // ad_network keeps the start file's value here; "" and "null" are unusable, so fb_banner_1
        // "" gives slot 1 to admob, and fb_banner_2 "null" with admob_banner_2 "" drops slot 2
        // through to Unity, as for the interstitial.
        NinjaApi api = fetch("both", settingsWith("fb_banner_1", "", "fb_banner_2", "null", "admob_banner_2", "",
                "fb_interstitial", "null", "admob_interstitial", "", "fb_native_ad", ""));
        assertTrue(api.admob_banner_1_b && !api.fb_banner_1_b);
        assertTrue(api.unityAds_banner_b && !api.admob_banner_2_b);
        assertTrue(api.fb_native_banner_1_b && api.fb_native_banner_2_b);
        assertTrue(api.unityAds_inter_b && !api.admob_interstitial_b);
        assertTrue(api.admob_native_1_b && !api.fb_native_ad_b);
        assertEquals("1234567", UnityAds.gameId);
    }

    @Test
    public void anErrorStatusClearsCheckInternet() throws Exception {
        // No file exists for this id, so the server answers 404.
        new NinjaApi("unknown", app);
        assertEquals(7000, await("unknown").getTimeoutMs());
        assertFalse(WebService.CHECK_INTERNET);
    }

    @Test
    public void initializeUnityAdsInTestModeWithItsListener() {
        NinjaApi.initializeUnityAds(app, "game-7");
        assertEquals("game-7", UnityAds.gameId);
        assertTrue(UnityAds.testMode);
        assertEquals(1, UnityAds.listeners.size());
    }

    @Test
    public void usableIdsAndFlags() {
        NinjaApi api = app.ninjaApi;
        assertFalse(api.checkStringVariable(null) || api.checkStringVariable("") || api.checkStringVariable("null"));
        assertTrue(api.checkStringVariable("1"));
        // Only "1" counts as true here; "true" gives false.
        assertFalse(api.stringToBool("null") || api.stringToBool("") || api.stringToBool("true"));
        assertTrue(api.stringToBool("1"));
    }

    @Test
    public void getUrlGivesTheArticleService() {
        // The article URL is fixed and needs no fetch.
        assertEquals("https://guides.example/guide/webservice/fetch_article", WebService.getUrl());
    }
}
