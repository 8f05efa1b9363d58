/*
 * Dagger component built from AppModule in singleton scope. It injects FragmentChangeActivity and
 * exposes the application Context, IabHelper and JAppSettings.
 */
package com.jaltetix.injection;

import android.content.Context;

import com.jaltetix.activity.FragmentChangeActivity;
import com.jaltetix.manager.JAppSettings;
import com.jaltetix.utils.billing.IabHelper;

import dagger.Component;

import javax.inject.Singleton;

/**
 * The app Dagger component
 */
@Singleton
@Component(modules = AppModule.class)
public interface AppComponent {

    //inject to Activities
    void inject(FragmentChangeActivity fragmentChangeActivity);

    Context getAppContext();

    IabHelper getIabHelper();

    JAppSettings getJAppSettings();

}
