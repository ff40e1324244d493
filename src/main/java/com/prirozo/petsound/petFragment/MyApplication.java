/*
 * Application class that publishes itself through a static accessor when created and
 * pre-initialises the Umeng SDK.
 */
package com.prirozo.petsound.petFragment;

import android.app.Application;

import com.kaijia.adsdk.center.AdCenter;
import com.umeng.commonsdk.UMConfigure;

public class MyApplication extends Application {

    private AdCenter adCenter;
    private String oaid;

    /**
     * Set in onCreate, so getInstance returns null before then; BaseFragment.getContext falls back
     * to it.
     */
    private static MyApplication mInstance;
    public static MyApplication getInstance() {
        return mInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;

        UMConfigure.preInit(this, "YOUR_UMENG_APP_KEY", "Umeng");
    }

    private static final String APP_ID = "YOUR_APP_ID";
    private static final String APP_TOKEN = "fake_app_token";
    private static final String APP_KEY = "fake_app_key";

}
