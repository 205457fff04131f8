/*
 * Dagger MembersInjector that fills the five protected @Inject fields of a BaseFragment. It shares
 * the package so it can write those fields directly. Each field has its own Provider, and
 * injectMembers asks every provider for a value on each call, so sharing depends on each provider.
 * The static per-field methods set one field from a supplied provider, and create wraps the
 * constructor.
 */
package com.selvevik.lite.app.main;

import com.selvevik.lite.app.ads.AdMobHelper;
import com.selvevik.lite.app.utils.AppUtils;
import com.selvevik.lite.app.utils.NotificationHelper;
import com.selvevik.lite.app.utils.RemoteConfig.RemoteConfigHelper;
import com.selvevik.lite.app.utils.SharedPreferencesHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BaseFragment_MembersInjector implements MembersInjector<BaseFragment> {
  private final Provider<SharedPreferencesHelper> sharedPreferencesHelperProvider;

  private final Provider<AdMobHelper> adMobHelperProvider;

  private final Provider<AppUtils> appUtilsProvider;

  private final Provider<NotificationHelper> notificationHelperProvider;

  private final Provider<RemoteConfigHelper> remoteConfigHelperProvider;

  public BaseFragment_MembersInjector(
      Provider<SharedPreferencesHelper> sharedPreferencesHelperProvider,
      Provider<AdMobHelper> adMobHelperProvider,
      Provider<AppUtils> appUtilsProvider,
      Provider<NotificationHelper> notificationHelperProvider,
      Provider<RemoteConfigHelper> remoteConfigHelperProvider) {
    // Checked only when assertions are enabled; a null provider otherwise surfaces as a
    // NullPointerException during injection.
    assert sharedPreferencesHelperProvider != null;
    this.sharedPreferencesHelperProvider = sharedPreferencesHelperProvider;
    assert adMobHelperProvider != null;
    this.adMobHelperProvider = adMobHelperProvider;
    assert appUtilsProvider != null;
    this.appUtilsProvider = appUtilsProvider;
    assert notificationHelperProvider != null;
    this.notificationHelperProvider = notificationHelperProvider;
    assert remoteConfigHelperProvider != null;
    this.remoteConfigHelperProvider = remoteConfigHelperProvider;
  }

  public static MembersInjector<BaseFragment> create(
      Provider<SharedPreferencesHelper> sharedPreferencesHelperProvider,
      Provider<AdMobHelper> adMobHelperProvider,
      Provider<AppUtils> appUtilsProvider,
      Provider<NotificationHelper> notificationHelperProvider,
      Provider<RemoteConfigHelper> remoteConfigHelperProvider) {
    return new BaseFragment_MembersInjector(
        sharedPreferencesHelperProvider,
        adMobHelperProvider,
        appUtilsProvider,
        notificationHelperProvider,
        remoteConfigHelperProvider);
  }

  @Override
  public void injectMembers(BaseFragment instance) {
    // Rejects a null fragment with a descriptive message before any provider is called.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // One get per field on each injection, in declaration order.
    instance.sharedPreferencesHelper = sharedPreferencesHelperProvider.get();
    instance.adMobHelper = adMobHelperProvider.get();
    instance.appUtils = appUtilsProvider.get();
    instance.notificationHelper = notificationHelperProvider.get();
    instance.remoteConfigHelper = remoteConfigHelperProvider.get();
  }

  /**
   * Sets a single field from the given provider; no injector instance is needed.
   */
  public static void injectSharedPreferencesHelper(
      BaseFragment instance, Provider<SharedPreferencesHelper> sharedPreferencesHelperProvider) {
    instance.sharedPreferencesHelper = sharedPreferencesHelperProvider.get();
  }

  public static void injectAdMobHelper(
      BaseFragment instance, Provider<AdMobHelper> adMobHelperProvider) {
    instance.adMobHelper = adMobHelperProvider.get();
  }

  public static void injectAppUtils(BaseFragment instance, Provider<AppUtils> appUtilsProvider) {
    instance.appUtils = appUtilsProvider.get();
  }

  public static void injectNotificationHelper(
      BaseFragment instance, Provider<NotificationHelper> notificationHelperProvider) {
    instance.notificationHelper = notificationHelperProvider.get();
  }

  public static void injectRemoteConfigHelper(
      BaseFragment instance, Provider<RemoteConfigHelper> remoteConfigHelperProvider) {
    instance.remoteConfigHelper = remoteConfigHelperProvider.get();
  }
}
