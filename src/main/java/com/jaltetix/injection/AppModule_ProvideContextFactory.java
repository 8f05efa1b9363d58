/*
 * Supplies the Context binding to Dagger by calling the AppModule it was built with, and the
 * static create wraps the constructor.
 */
package com.jaltetix.injection;

import android.content.Context;

import dagger.internal.Factory;

/**
 * Dagger factory. Each get() calls provideContext, which hands out the module's application.
 */
public final class AppModule_ProvideContextFactory implements Factory<Context> {
  private final AppModule module;

  public AppModule_ProvideContextFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public Context get() {
    Context result = module.provideContext();
    // A null from the module fails here with a NullPointerException, so it never reaches the
    // object being injected.
    if (result == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return result;
  }

  public static Factory<Context> create(AppModule module) {
    return new AppModule_ProvideContextFactory(module);
  }
}
