/*
 * Wires AppModule's three bindings into providers and exposes them through AppComponent's getters
 * and the FragmentChangeActivity injector. A Builder must be given the module before build(). The
 * constructor then runs initialize, which creates the providers in dependency order. Each getter
 * only calls get on its stored provider.
 */
package com.jaltetix.injection;

import android.content.Context;

import com.jaltetix.activity.FragmentChangeActivity;
import com.jaltetix.activity.FragmentChangeActivity_MembersInjector;
import com.jaltetix.activity.SlidingFragmentActivity;
import com.jaltetix.manager.JAppSettings;
import com.jaltetix.utils.billing.IabHelper;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.MembersInjectors;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Dagger component. Every AppModule binding is wrapped in DoubleCheck, so each is made once, on
 * first use, and shared. SlidingFragmentActivity has no injected members, so its injector does
 * nothing.
 */
public final class DaggerAppComponent implements AppComponent {
  private Provider<Context> provideContextProvider;

  private Provider<JAppSettings> provideJAppSettingsProvider;

  private MembersInjector<FragmentChangeActivity> fragmentChangeActivityMembersInjector;

  private Provider<IabHelper> provideIabHelperProvider;

  private DaggerAppComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final Builder builder) {

    // The context provider is created first because the settings and billing factories below take
    // it as a dependency; moving it down would hand them a still-null field.
    this.provideContextProvider =
        DoubleCheck.provider(AppModule_ProvideContextFactory.create(builder.appModule));

    this.provideJAppSettingsProvider =
        DoubleCheck.provider(
            AppModule_ProvideJAppSettingsFactory.create(builder.appModule, provideContextProvider));

    // Injection fills FragmentChangeActivity's JAppSettings dependency from the shared settings
    // provider, so every injected activity receives the same instance.
    this.fragmentChangeActivityMembersInjector =
        FragmentChangeActivity_MembersInjector.create(
            MembersInjectors.<SlidingFragmentActivity>noOp(), provideJAppSettingsProvider);

    this.provideIabHelperProvider =
        DoubleCheck.provider(
            AppModule_ProvideIabHelperFactory.create(builder.appModule, provideContextProvider));
  }

  @Override
  public void inject(FragmentChangeActivity fragmentChangeActivity) {
    fragmentChangeActivityMembersInjector.injectMembers(fragmentChangeActivity);
  }

  @Override
  public Context getAppContext() {
    return provideContextProvider.get();
  }

  @Override
  public IabHelper getIabHelper() {
    return provideIabHelperProvider.get();
  }

  @Override
  public JAppSettings getJAppSettings() {
    return provideJAppSettingsProvider.get();
  }

  public static final class Builder {
    private AppModule appModule;

    private Builder() {}

    public AppComponent build() {
      // Calling build without a module fails at once with IllegalStateException instead of later
      // on the first get.
      if (appModule == null) {
        throw new IllegalStateException(AppModule.class.getCanonicalName() + " must be set");
      }
      return new DaggerAppComponent(this);
    }

    public Builder appModule(AppModule appModule) {
      // A null module is rejected here with a NullPointerException, so the check in build only
      // catches a builder that was never given one.
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }
  }
}
