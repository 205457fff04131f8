/*
 * Creates RemoteConfigHelper objects by asking its providers for the Application and a
 * SharedPreferencesHelper, in the order DependencyModule.provideRemoteConfigHelper declares them.
 * Both providers are kept from construction and consulted only inside get(), so the resource
 * lookup in the module also happens per call. create() wraps the constructor and returns the
 * object as a Factory.
 */
package com.selvevik.lite.app.modules;

import android.app.Application;

import com.selvevik.lite.app.utils.RemoteConfig.RemoteConfigHelper;
import com.selvevik.lite.app.utils.SharedPreferencesHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DependencyModule_ProvideRemoteConfigHelperFactory
    implements Factory<RemoteConfigHelper> {
  private final DependencyModule module;

  private final Provider<Application> applicationProvider;

  private final Provider<SharedPreferencesHelper> sharedPreferencesHelperProvider;

  public DependencyModule_ProvideRemoteConfigHelperFactory(
      DependencyModule module,
      Provider<Application> applicationProvider,
      Provider<SharedPreferencesHelper> sharedPreferencesHelperProvider) {
    // These asserts take effect only when assertions are enabled; without them a null module or
    // provider fails on the first get().
    assert module != null;
    this.module = module;
    assert applicationProvider != null;
    this.applicationProvider = applicationProvider;
    assert sharedPreferencesHelperProvider != null;
    this.sharedPreferencesHelperProvider = sharedPreferencesHelperProvider;
  }

  @Override
  public RemoteConfigHelper get() {
    // The Application is fetched before the preferences helper because arguments evaluate left to
    // right; a null result throws NullPointerException instead of being returned.
    return Preconditions.checkNotNull(
        module.provideRemoteConfigHelper(
            applicationProvider.get(), sharedPreferencesHelperProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<RemoteConfigHelper> create(
      DependencyModule module,
      Provider<Application> applicationProvider,
      Provider<SharedPreferencesHelper> sharedPreferencesHelperProvider) {
    return new DependencyModule_ProvideRemoteConfigHelperFactory(
        module, applicationProvider, sharedPreferencesHelperProvider);
  }
}
