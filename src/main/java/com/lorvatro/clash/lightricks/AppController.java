/*
 * Serves as the Android Application: onCreate records this object as the shared instance and
 * builds a NinjaApi for WebService.APPLICATION_ID, while one Volley queue, made on first use,
 * carries every request sent through addToRequestQueue.
 */
package com.lorvatro.clash.lightricks;

import android.app.Application;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.lorvatro.clash.lightricks.config.NinjaApi;
import com.lorvatro.clash.lightricks.config.WebService;

/**
 * The app's application: holds the Volley request queue and, at start, fetches the settings.
 */
public class AppController extends Application {

    private static AppController mInstance;
    private RequestQueue mRequestQueue;
    public NinjaApi ninjaApi;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        ninjaApi = new NinjaApi(WebService.APPLICATION_ID, this);
    }

    /**
     * Returns null until onCreate has run.
     */
    public static synchronized AppController getInstance() {
        return mInstance;
    }

    public RequestQueue getRequestQueue() {
        // The queue is built lazily, and this check is not synchronized.
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return mRequestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req) {
        getRequestQueue().add(req);
    }
}
