/*
 * When the process starts, stores the application context, runs AppInitializer, publishes this
 * object as the static instance, starts Mobile Ads initialization with an empty completion
 * callback, and creates a shared AdLoader that begins loading. Splashactivity later fetches that
 * loader through getAdLoader.
 */
package com.norroro.emojio.key.activity;

import com.norroro.emojio.key.keyboard.common.AppInitializer;

import android.app.Application;
import android.content.Context;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import appopen.AdLoader;

public class MyApplication extends Application {
    private static MyApplication instance;
    private static Context appContext;
    private AdLoader adLoader;

    /**
     * Null until onCreate has run.
     */
    public static MyApplication getInstance() {
        return instance;
    }

    public AdLoader getAdLoader() {
        return adLoader;
    }

    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        AppInitializer.initialize(this);
        instance = this;
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        adLoader = new AdLoader(this);
        adLoader.load();
    }
}
