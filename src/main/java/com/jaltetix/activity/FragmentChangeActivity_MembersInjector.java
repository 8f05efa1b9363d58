/*
 * Dagger members injector for FragmentChangeActivity: it runs the SlidingFragmentActivity injector
 * on the instance, then sets mJAppSettings from its provider.
 */
package com.jaltetix.activity;

import com.jaltetix.manager.JAppSettings;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FragmentChangeActivity_MembersInjector implements MembersInjector<FragmentChangeActivity> {
  private final MembersInjector<SlidingFragmentActivity> supertypeInjector;
  private final Provider<JAppSettings> mJAppSettingsProvider;

  public FragmentChangeActivity_MembersInjector(
      MembersInjector<SlidingFragmentActivity> supertypeInjector,
      Provider<JAppSettings> mJAppSettingsProvider) {
    this.supertypeInjector = supertypeInjector;
    this.mJAppSettingsProvider = mJAppSettingsProvider;
  }

  @Override
  public void injectMembers(FragmentChangeActivity instance) {
    // A null instance throws NullPointerException before either injection step runs.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    supertypeInjector.injectMembers(instance);
    // The provider is asked again on each injection, and its scope decides if instances are
    // shared.
    instance.mJAppSettings = mJAppSettingsProvider.get();
  }

  public static MembersInjector<FragmentChangeActivity> create(
      MembersInjector<SlidingFragmentActivity> supertypeInjector,
      Provider<JAppSettings> mJAppSettingsProvider) {
    return new FragmentChangeActivity_MembersInjector(supertypeInjector, mJAppSettingsProvider);
  }
}
