/*
 * Implements Dagger's MembersInjector for MessageEvents. It holds one provider per injected field,
 * and injectMembers sets sharedPreferencesHelper, appUtils and notificationHelper from them. The
 * static inject methods each set a single field from a given provider. Because the fields are
 * written directly, they must stay non-private and in this package.
 */
package com.selvevik.lite.app.sockets.socketEvnets;

import com.selvevik.lite.app.utils.AppUtils;
import com.selvevik.lite.app.utils.NotificationHelper;
import com.selvevik.lite.app.utils.SharedPreferencesHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MessageEvents_MembersInjector implements MembersInjector<MessageEvents> {
  private final Provider<SharedPreferencesHelper> sharedPreferencesHelperProvider;

  private final Provider<AppUtils> appUtilsProvider;

  private final Provider<NotificationHelper> notificationHelperProvider;

  public MessageEvents_MembersInjector(
      Provider<SharedPreferencesHelper> sharedPreferencesHelperProvider,
      Provider<AppUtils> appUtilsProvider,
      Provider<NotificationHelper> notificationHelperProvider) {
    // These asserts check only when Java assertions are enabled. Otherwise a null provider is
    // accepted here and fails later at get().
    assert sharedPreferencesHelperProvider != null;
    this.sharedPreferencesHelperProvider = sharedPreferencesHelperProvider;
    assert appUtilsProvider != null;
    this.appUtilsProvider = appUtilsProvider;
    assert notificationHelperProvider != null;
    this.notificationHelperProvider = notificationHelperProvider;
  }

  public static MembersInjector<MessageEvents> create(
      Provider<SharedPreferencesHelper> sharedPreferencesHelperProvider,
      Provider<AppUtils> appUtilsProvider,
      Provider<NotificationHelper> notificationHelperProvider) {
    return new MessageEvents_MembersInjector(
        sharedPreferencesHelperProvider, appUtilsProvider, notificationHelperProvider);
  }

  @Override
  public void injectMembers(MessageEvents instance) {
    // A null instance is rejected with an explicit message instead of failing at the first field
    // write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each provider is queried on every injection. Whether instances are shared therefore depends
    // on how the providers are bound.
    instance.sharedPreferencesHelper = sharedPreferencesHelperProvider.get();
    instance.appUtils = appUtilsProvider.get();
    instance.notificationHelper = notificationHelperProvider.get();
  }

  public static void injectSharedPreferencesHelper(
      MessageEvents instance, Provider<SharedPreferencesHelper> sharedPreferencesHelperProvider) {
    instance.sharedPreferencesHelper = sharedPreferencesHelperProvider.get();
  }

  public static void injectAppUtils(MessageEvents instance, Provider<AppUtils> appUtilsProvider) {
    instance.appUtils = appUtilsProvider.get();
  }

  public static void injectNotificationHelper(
      MessageEvents instance, Provider<NotificationHelper> notificationHelperProvider) {
    instance.notificationHelper = notificationHelperProvider.get();
  }
}
