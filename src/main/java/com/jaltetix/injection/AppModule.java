package com.jaltetix.injection;

import android.app.Application;
import android.content.Context;

import com.jaltetix.R;
import com.jaltetix.manager.JAppSettings;
import com.jaltetix.utils.billing.IabHelper;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

/**
 * Provides the application context and the app-wide objects built on it. Every binding is a
 * singleton of AppComponent.
 */
@Module
public class AppModule {

    private final Application mApplication;

    public AppModule(Application application) {
        mApplication = application;
    }

    @Provides
    @Singleton
    Context provideContext() {
        return mApplication;
    }

    /**
     * The key is read as it is; callers check that it is not empty before they use the helper.
     */
    @Provides
    @Singleton
    IabHelper provideIabHelper(Context context) {
        return new IabHelper(context, context.getString(R.string.base64));
    }

    @Provides
    @Singleton
    JAppSettings provideJAppSettings(Context context) {
        return new JAppSettings(context);
    }
}
