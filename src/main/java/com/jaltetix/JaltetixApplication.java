/*
 * Sets up process-wide state when the app starts (crash reporting, static helpers, activity
 * lifecycle tracking, a zoom limit read from resources and the injection component) and exposes
 * the application context and a page orientation through static accessors.
 */
package com.jaltetix;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.support.multidex.MultiDex;
import android.support.v7.app.AppCompatDelegate;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.core.CrashlyticsCore;
import com.jaltetix.contentLoader.ContentLoader;
import com.jaltetix.injection.AppComponent;
import com.jaltetix.injection.AppModule;
import com.jaltetix.injection.DaggerAppComponent;
import com.jaltetix.manager.resourcemanager.impl.MagazineResourceManager;
import com.jaltetix.utils.LogUtils;
import com.jaltetix.utils.NetworkUtils;

import io.fabric.sdk.android.Fabric;

public class JaltetixApplication extends Application {

    private static Context mContext;
    private static int pageOrientation;
    public static float ZOOM_MAX_SIZE = 1.0f;
    private static AppComponent sAppComponent;

    static {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }


    @Override
    public void onCreate() {
        super.onCreate();

        // Crash reporting is switched off only when DEBUG is true; here DEBUG parses to false, so
        // it stays on.
        Fabric.with(this, new Crashlytics.Builder().core(new CrashlyticsCore.Builder().disabled(BuildConfig.DEBUG).build()).build());
        init();

        // Built after init, so getAppComponent returns null to any caller that runs before
        // onCreate reaches this point.
        sAppComponent = DaggerAppComponent.builder()
                // list of modules that are part of this component need to be created here too
                .appModule(new AppModule(this))
                .build();
    }

    public static AppComponent getAppComponent() {
        return sAppComponent;
    }


    private void init() {
        mContext = getApplicationContext();
        NetworkUtils.init(this);
        MagazineResourceManager.initialize();
        ContentLoader.initialize(this);
        registerActivityLifecycleCallbacks(new MyLifecycleHandler());
        loadBasicInfo();
    }

    private void loadBasicInfo() {
        try {
            // Relies on mContext being set earlier in init; if the string is missing or not a
            // number, such as "abc", ZOOM_MAX_SIZE keeps its default of 1.0f.
            ZOOM_MAX_SIZE = Float.valueOf(getContext().getResources().getString(R.string.zoom_max_size));
        } catch (Exception e) {
            LogUtils.d(getClass().getSimpleName(), "zoom_max_size can't get from string.xml message:%s", e.getMessage());
        }
    }

    public static Context getContext() {
        return mContext;
    }

    public static void setPageOrientation(int pageOrientation) {
        JaltetixApplication.pageOrientation = pageOrientation;
    }

    public static int getPageOrientation() {
        // Stays 0 until setPageOrientation is called, so isOrientationPortrait returns false until
        // then.
        return pageOrientation;
    }

    public static boolean isOrientationPortrait() {
        return getPageOrientation() == Configuration.ORIENTATION_PORTRAIT;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Done here because attachBaseContext runs before onCreate, so classes in secondary dex
        // files can be loaded by then.
        MultiDex.install(this);
    }

}
