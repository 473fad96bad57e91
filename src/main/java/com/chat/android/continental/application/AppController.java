/*
 * Sets up app-wide state when the process starts. onCreate records the running instance for the
 * static getInstance and opens the local database through DBAccess. getRequestQueue builds
 * Volley's request queue on first use and caches responses in a "volley" folder under the cache
 * directory.
 */
package com.chat.android.continental.application;

import android.app.Application;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.chat.android.continental.database.DBAccess;

import java.io.File;

/**
 * Application class: keeps the running instance, opens the local database and holds Volley's
 * request queue.
 */
public class AppController extends Application {

    private static AppController mInstance;
    private RequestQueue mRequestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        // Until this assignment runs, getInstance returns null.
        mInstance = this;
        DBAccess.initializeInstance(this);
    }

    public static synchronized AppController getInstance() {
        return mInstance;
    }

    public synchronized RequestQueue getRequestQueue() {
        // The queue is built and started only once. Synchronization stops two threads that ask at
        // the same moment from each building and starting a queue.
        if (mRequestQueue == null) {
            mRequestQueue = new RequestQueue(new DiskBasedCache(new File(getCacheDir(), "volley")),
                    new BasicNetwork(new HurlStack()));
            mRequestQueue.start();
        }
        return mRequestQueue;
    }
}
