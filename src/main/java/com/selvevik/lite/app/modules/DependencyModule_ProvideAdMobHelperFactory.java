/*
 * Builds an AdMobHelper on request by pulling a SharedPreferencesHelper, an AppUtils and the
 * Application from their providers and handing them to DependencyModule.provideAdMobHelper. The
 * providers are stored at construction and asked only when get() runs, so dependencies are
 * resolved lazily, once per call. A null result from the module is turned into a
 * NullPointerException rather than returned.
 */
package com.selvevik.lite.app.modules;

import android.app.Application;

import com.selvevik.lite.app.ads.AdMobHelper;
import com.selvevik.lite.app.utils.AppUtils;
import com.selvevik.lite.app.utils.SharedPreferencesHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DependencyModule_ProvideAdMobHelperFactory implements Factory<AdMobHelper> {
  private final DependencyModule module;

  private final Provider<SharedPreferencesHelper> sharedPreferencesHelperProvider;

  private final Provider<AppUtils> appUtilsProvider;

  private final Provider<Application> applicationProvider;

  public DependencyModule_ProvideAdMobHelperFactory(
      DependencyModule module,
      Provider<SharedPreferencesHelper> sharedPreferencesHelperProvider,
      Provider<AppUtils> appUtilsProvider,
      Provider<Application> applicationProvider) {
    // These asserts run only when Java assertions are enabled; otherwise a null argument is stored
    // and fails later inside get().
    assert module != null;
    this.module = module;
    assert sharedPreferencesHelperProvider != null;
    this.sharedPreferencesHelperProvider = sharedPreferencesHelperProvider;
    assert appUtilsProvider != null;
    this.appUtilsProvider = appUtilsProvider;
    assert applicationProvider != null;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public AdMobHelper get() {
    // Each call to get() runs the module method again and builds a new helper; the factory caches
    // nothing itself.
    return Preconditions.checkNotNull(
        module.provideAdMobHelper(
            sharedPreferencesHelperProvider.get(), appUtilsProvider.get(), applicationProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<AdMobHelper> create(
      DependencyModule module,
      Provider<SharedPreferencesHelper> sharedPreferencesHelperProvider,
      Provider<AppUtils> appUtilsProvider,
      Provider<Application> applicationProvider) {
    return new DependencyModule_ProvideAdMobHelperFactory(
        module, sharedPreferencesHelperProvider, appUtilsProvider, applicationProvider);
  }
}
