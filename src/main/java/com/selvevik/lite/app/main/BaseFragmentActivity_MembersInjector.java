/*
 * Dagger MembersInjector that fills the five @Inject fields of a BaseFragmentActivity from
 * providers. It sits in the same package because those fields are protected. The constructor keeps
 * one Provider per field, and injectMembers calls get on each of them every time it runs, so
 * whether instances are shared depends on each provider. The static inject methods each set a
 * single field from a provider they are given, and create is a factory equivalent to the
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

public final class BaseFragmentActivity_MembersInjector implements MembersInjector<BaseFragmentActivity> {
  private final Provider<SharedPreferencesHelper> sharedPreferencesHelperProvider;

  private final Provider<AdMobHelper> adMobHelperProvider;

  private final Provider<AppUtils> appUtilsProvider;

  private final Provider<NotificationHelper> notificationHelperProvider;

  private final Provider<RemoteConfigHelper> remoteConfigHelperProvider;

  public BaseFragmentActivity_MembersInjector(
      Provider<SharedPreferencesHelper> sharedPreferencesHelperProvider,
      Provider<AdMobHelper> adMobHelperProvider,
      Provider<AppUtils> appUtilsProvider,
      Provider<NotificationHelper> notificationHelperProvider,
      Provider<RemoteConfigHelper> remoteConfigHelperProvider) {
    // These asserts run only when JVM assertions are enabled. Otherwise a null provider is
    // accepted here and fails later with a NullPointerException inside injectMembers.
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

  /**
   * Returns the MembersInjector interface type, so callers depend only on injectMembers.
   */
  public static MembersInjector<BaseFragmentActivity> create(
      Provider<SharedPreferencesHelper> sharedPreferencesHelperProvider,
      Provider<AdMobHelper> adMobHelperProvider,
      Provider<AppUtils> appUtilsProvider,
      Provider<NotificationHelper> notificationHelperProvider,
      Provider<RemoteConfigHelper> remoteConfigHelperProvider) {
    return new BaseFragmentActivity_MembersInjector(
        sharedPreferencesHelperProvider,
        adMobHelperProvider,
        appUtilsProvider,
        notificationHelperProvider,
        remoteConfigHelperProvider);
  }

  @Override
  public void injectMembers(BaseFragmentActivity instance) {
    // The explicit check gives a clear message instead of a bare exception on the first field
    // write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Fields are filled in declaration order, one get call per field per injection.
    instance.sharedPreferencesHelper = sharedPreferencesHelperProvider.get();
    instance.adMobHelper = adMobHelperProvider.get();
    instance.appUtils = appUtilsProvider.get();
    instance.notificationHelper = notificationHelperProvider.get();
    instance.remoteConfigHelper = remoteConfigHelperProvider.get();
  }

  /**
   * Sets just this field without building an injector; the caller supplies the provider, and a
   * null instance fails on the write.
   */
  public static void injectSharedPreferencesHelper(
      BaseFragmentActivity instance, Provider<SharedPreferencesHelper> sharedPreferencesHelperProvider) {
    instance.sharedPreferencesHelper = sharedPreferencesHelperProvider.get();
  }

  public static void injectAdMobHelper(
      BaseFragmentActivity instance, Provider<AdMobHelper> adMobHelperProvider) {
    instance.adMobHelper = adMobHelperProvider.get();
  }

  public static void injectAppUtils(
      BaseFragmentActivity instance, Provider<AppUtils> appUtilsProvider) {
    instance.appUtils = appUtilsProvider.get();
  }

  public static void injectNotificationHelper(
      BaseFragmentActivity instance, Provider<NotificationHelper> notificationHelperProvider) {
    instance.notificationHelper = notificationHelperProvider.get();
  }

  public static void injectRemoteConfigHelper(
      BaseFragmentActivity instance, Provider<RemoteConfigHelper> remoteConfigHelperProvider) {
    instance.remoteConfigHelper = remoteConfigHelperProvider.get();
  }
}
