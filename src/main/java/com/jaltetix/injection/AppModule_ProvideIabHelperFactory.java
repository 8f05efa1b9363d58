/*
 * A Dagger Factory that produces an IabHelper by passing the Context from its provider to
 * AppModule.provideIabHelper. It rejects a null result.
 */
package com.jaltetix.injection;

import android.content.Context;

import com.jaltetix.utils.billing.IabHelper;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AppModule_ProvideIabHelperFactory implements Factory<IabHelper> {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  public AppModule_ProvideIabHelperFactory(AppModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public IabHelper get() {
    // Every get() calls the module method again with a fresh value from the context provider; any
    // reuse of one instance is left to wrapping providers.
    IabHelper result = module.provideIabHelper(contextProvider.get());
    // A null from the module becomes a NullPointerException here rather than an injected null.
    if (result == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return result;
  }

  /**
   * Static entry point that builds a factory from the same two arguments as the constructor.
   */
  public static Factory<IabHelper> create(AppModule module, Provider<Context> contextProvider) {
    return new AppModule_ProvideIabHelperFactory(module, contextProvider);
  }
}
