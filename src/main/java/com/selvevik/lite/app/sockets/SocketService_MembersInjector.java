/*
 * Dagger field injector for SocketService: each injectMembers call asks both providers for a value
 * and stores it in the matching package-private @Inject field.
 */
package com.selvevik.lite.app.sockets;

import com.selvevik.lite.app.utils.AppUtils;
import com.selvevik.lite.app.utils.SharedPreferencesHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SocketService_MembersInjector implements MembersInjector<SocketService> {
  private final Provider<SharedPreferencesHelper> sharedPreferencesHelperProvider;
  private final Provider<AppUtils> appUtilsProvider;

  public SocketService_MembersInjector(
      Provider<SharedPreferencesHelper> sharedPreferencesHelperProvider,
      Provider<AppUtils> appUtilsProvider) {
    // The asserts run only when assertions are enabled; otherwise a null provider surfaces later
    // as a NullPointerException inside injectMembers.
    assert sharedPreferencesHelperProvider != null;
    this.sharedPreferencesHelperProvider = sharedPreferencesHelperProvider;
    assert appUtilsProvider != null;
    this.appUtilsProvider = appUtilsProvider;
  }

  public static MembersInjector<SocketService> create(
      Provider<SharedPreferencesHelper> sharedPreferencesHelperProvider,
      Provider<AppUtils> appUtilsProvider) {
    return new SocketService_MembersInjector(sharedPreferencesHelperProvider, appUtilsProvider);
  }

  @Override
  public void injectMembers(SocketService instance) {
    // A null target is rejected up front with a NullPointerException naming the problem, before
    // any provider is called.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.sharedPreferencesHelper = sharedPreferencesHelperProvider.get();
    instance.appUtils = appUtilsProvider.get();
  }

  /**
   * These static helpers each set a single field, calling its provider once per call.
   */
  public static void injectSharedPreferencesHelper(
      SocketService instance, Provider<SharedPreferencesHelper> sharedPreferencesHelperProvider) {
    instance.sharedPreferencesHelper = sharedPreferencesHelperProvider.get();
  }

  public static void injectAppUtils(
      SocketService instance, Provider<AppUtils> appUtilsProvider) {
    instance.appUtils = appUtilsProvider.get();
  }
}
