/*
 * Dagger members injector for MessengerGcmListenerService: injectMembers writes the shared
 * preferences, notification and app utility helpers into the service's package-visible fields,
 * taking one value from each provider per call. The static inject methods set one field each, for
 * callers that fill fields individually.
 */
package com.selvevik.lite.app.gcm;

import com.selvevik.lite.app.utils.AppUtils;
import com.selvevik.lite.app.utils.NotificationHelper;
import com.selvevik.lite.app.utils.SharedPreferencesHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MessengerGcmListenerService_MembersInjector implements MembersInjector<MessengerGcmListenerService> {
  private final Provider<SharedPreferencesHelper> sharedPreferencesHelperProvider;

  private final Provider<NotificationHelper> notificationHelperProvider;

  private final Provider<AppUtils> appUtilsProvider;

  /**
   * The asserts only take effect with assertions enabled; otherwise a null provider is stored and
   * fails at its first get().
   */
  public MessengerGcmListenerService_MembersInjector(Provider<SharedPreferencesHelper> sharedPreferencesHelperProvider, Provider<NotificationHelper> notificationHelperProvider, Provider<AppUtils> appUtilsProvider) {  
    assert sharedPreferencesHelperProvider != null;
    this.sharedPreferencesHelperProvider = sharedPreferencesHelperProvider;
    assert notificationHelperProvider != null;
    this.notificationHelperProvider = notificationHelperProvider;
    assert appUtilsProvider != null;
    this.appUtilsProvider = appUtilsProvider;
  }

  public static MembersInjector<MessengerGcmListenerService> create(Provider<SharedPreferencesHelper> sharedPreferencesHelperProvider, Provider<NotificationHelper> notificationHelperProvider, Provider<AppUtils> appUtilsProvider) {
    return new MessengerGcmListenerService_MembersInjector(sharedPreferencesHelperProvider, notificationHelperProvider, appUtilsProvider);
  }

  @Override
  public void injectMembers(MessengerGcmListenerService instance) {
    // A null instance fails here with a clear message instead of on the first field write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Field order has no effect, since each assignment uses only its own provider.
    instance.sharedPreferencesHelper = sharedPreferencesHelperProvider.get();
    instance.notificationHelper = notificationHelperProvider.get();
    instance.appUtils = appUtilsProvider.get();
  }

  /**
   * Unlike injectMembers, these static setters do not check the instance for null.
   */
  public static void injectSharedPreferencesHelper(MessengerGcmListenerService instance, Provider<SharedPreferencesHelper> sharedPreferencesHelperProvider) {
    instance.sharedPreferencesHelper = sharedPreferencesHelperProvider.get();
  }

  public static void injectNotificationHelper(MessengerGcmListenerService instance, Provider<NotificationHelper> notificationHelperProvider) {
    instance.notificationHelper = notificationHelperProvider.get();
  }

  public static void injectAppUtils(MessengerGcmListenerService instance, Provider<AppUtils> appUtilsProvider) {
    instance.appUtils = appUtilsProvider.get();
  }
}
