/*
 * Fills the two injected fields of a StandardEvents object from Dagger Provider instances. The
 * constructor or create stores the providers, and injectMembers takes a value from each provider
 * and assigns it. The static inject methods set one field at a time, using a provider the caller
 * supplies. Values come from Provider.get at injection time, so the provider's scope decides
 * whether instances are shared.
 */
package com.selvevik.lite.app.sockets.socketEvnets;

import com.selvevik.lite.app.utils.AppUtils;
import com.selvevik.lite.app.utils.SharedPreferencesHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class StandardEvents_MembersInjector
    implements MembersInjector<StandardEvents> {
  private final Provider<SharedPreferencesHelper> sharedPreferencesHelperProvider;

  private final Provider<AppUtils> appUtilsProvider;

  public StandardEvents_MembersInjector(
      Provider<SharedPreferencesHelper> sharedPreferencesHelperProvider,
      Provider<AppUtils> appUtilsProvider) {
    // Asserts run only when assertions are enabled, so otherwise a null provider is kept and shows
    // up as a NullPointerException on the first get.
    assert sharedPreferencesHelperProvider != null;
    this.sharedPreferencesHelperProvider = sharedPreferencesHelperProvider;
    assert appUtilsProvider != null;
    this.appUtilsProvider = appUtilsProvider;
  }

  public static MembersInjector<StandardEvents> create(
      Provider<SharedPreferencesHelper> sharedPreferencesHelperProvider,
      Provider<AppUtils> appUtilsProvider) {
    return new StandardEvents_MembersInjector(sharedPreferencesHelperProvider, appUtilsProvider);
  }

  @Override
  public void injectMembers(StandardEvents instance) {
    // Only injectMembers rejects a null target with this message; the static helpers below would
    // fail on the field write instead.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.sharedPreferencesHelper = sharedPreferencesHelperProvider.get();
    instance.appUtils = appUtilsProvider.get();
  }

  public static void injectSharedPreferencesHelper(StandardEvents instance,
      Provider<SharedPreferencesHelper> sharedPreferencesHelperProvider) {
    instance.sharedPreferencesHelper = sharedPreferencesHelperProvider.get();
  }

  public static void injectAppUtils(StandardEvents instance, Provider<AppUtils> appUtilsProvider) {
    instance.appUtils = appUtilsProvider.get();
  }
}
