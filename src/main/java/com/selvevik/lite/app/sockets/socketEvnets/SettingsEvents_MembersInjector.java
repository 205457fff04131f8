/*
 * Implements Dagger's MembersInjector for SettingsEvents. It sets the package-private
 * sharedPreferencesHelper field from the provider it holds, either through injectMembers or
 * through the static single-field method.
 */
package com.selvevik.lite.app.sockets.socketEvnets;

import com.selvevik.lite.app.utils.SharedPreferencesHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SettingsEvents_MembersInjector implements MembersInjector<SettingsEvents> {
  private final Provider<SharedPreferencesHelper> sharedPreferencesHelperProvider;

  public SettingsEvents_MembersInjector(
      Provider<SharedPreferencesHelper> sharedPreferencesHelperProvider) {
    // Checked only when Java assertions are enabled.
    assert sharedPreferencesHelperProvider != null;
    this.sharedPreferencesHelperProvider = sharedPreferencesHelperProvider;
  }

  public static MembersInjector<SettingsEvents> create(
      Provider<SharedPreferencesHelper> sharedPreferencesHelperProvider) {
    return new SettingsEvents_MembersInjector(sharedPreferencesHelperProvider);
  }

  @Override
  public void injectMembers(SettingsEvents instance) {
    // A null instance is rejected with an explicit message before the field write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.sharedPreferencesHelper = sharedPreferencesHelperProvider.get();
  }

  public static void injectSharedPreferencesHelper(
      SettingsEvents instance, Provider<SharedPreferencesHelper> sharedPreferencesHelperProvider) {
    instance.sharedPreferencesHelper = sharedPreferencesHelperProvider.get();
  }
}
