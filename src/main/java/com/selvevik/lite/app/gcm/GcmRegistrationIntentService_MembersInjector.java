/*
 * Dagger members injector for GcmRegistrationIntentService, writing its sharedPreferencesHelper
 * field with a value taken from the stored provider, once per injectMembers call.
 */
package com.selvevik.lite.app.gcm;

import com.selvevik.lite.app.utils.SharedPreferencesHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class GcmRegistrationIntentService_MembersInjector implements MembersInjector<GcmRegistrationIntentService> {
  private final Provider<SharedPreferencesHelper> sharedPreferencesHelperProvider;

  public GcmRegistrationIntentService_MembersInjector(Provider<SharedPreferencesHelper> sharedPreferencesHelperProvider) {  
    // Java assert only runs when assertions are enabled; otherwise a null provider is stored and
    // fails at its first get().
    assert sharedPreferencesHelperProvider != null;
    this.sharedPreferencesHelperProvider = sharedPreferencesHelperProvider;
  }

  public static MembersInjector<GcmRegistrationIntentService> create(Provider<SharedPreferencesHelper> sharedPreferencesHelperProvider) {
    return new GcmRegistrationIntentService_MembersInjector(sharedPreferencesHelperProvider);
  }

  @Override
  public void injectMembers(GcmRegistrationIntentService instance) {
    // A null instance fails here with a clear message instead of on the field write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.sharedPreferencesHelper = sharedPreferencesHelperProvider.get();
  }

  /**
   * Static setter for the single field, without the null check on the instance.
   */
  public static void injectSharedPreferencesHelper(GcmRegistrationIntentService instance, Provider<SharedPreferencesHelper> sharedPreferencesHelperProvider) {
    instance.sharedPreferencesHelper = sharedPreferencesHelperProvider.get();
  }
}
