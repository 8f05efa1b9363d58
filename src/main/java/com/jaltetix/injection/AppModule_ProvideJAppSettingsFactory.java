/*
 * A Dagger Factory that produces JAppSettings by passing the Context from its provider to
 * AppModule.provideJAppSettings. It refuses a null result.
 */
package com.jaltetix.injection;

import android.content.Context;

import com.jaltetix.manager.JAppSettings;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AppModule_ProvideJAppSettingsFactory implements Factory<JAppSettings> {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  public AppModule_ProvideJAppSettingsFactory(AppModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public JAppSettings get() {
    // Every call to get() calls the module method again with the Context currently returned by the
    // provider.
    JAppSettings result = module.provideJAppSettings(contextProvider.get());
    // A null result fails here with NullPointerException, so injection never receives a null
    // JAppSettings.
    if (result == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return result;
  }

  /**
   * Static creator equivalent to calling the constructor with the same module and provider.
   */
  public static Factory<JAppSettings> create(AppModule module, Provider<Context> contextProvider) {
    return new AppModule_ProvideJAppSettingsFactory(module, contextProvider);
  }
}
