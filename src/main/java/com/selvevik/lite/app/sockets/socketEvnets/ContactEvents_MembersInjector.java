/*
 * Dagger members injector for ContactEvents that fills its three @Inject fields from providers.
 * injectMembers calls each provider's get() once per call and assigns the result straight to the
 * field. This works because the fields have package access and this class is in the same package.
 * The static inject methods each set one field from a given provider.
 */
package com.selvevik.lite.app.sockets.socketEvnets;

import com.selvevik.lite.app.utils.AppUtils;
import com.selvevik.lite.app.utils.NotificationHelper;
import com.selvevik.lite.app.utils.SharedPreferencesHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ContactEvents_MembersInjector implements MembersInjector<ContactEvents> {
  private final Provider<SharedPreferencesHelper> sharedPreferencesHelperProvider;
  private final Provider<AppUtils> appUtilsProvider;
  private final Provider<NotificationHelper> notificationHelperProvider;

  public ContactEvents_MembersInjector(
      Provider<SharedPreferencesHelper> sharedPreferencesHelperProvider,
      Provider<AppUtils> appUtilsProvider,
      Provider<NotificationHelper> notificationHelperProvider) {
    // These asserts run only when Java assertions are enabled; otherwise a null provider is stored
    // and fails later at get().
    assert sharedPreferencesHelperProvider != null;
    this.sharedPreferencesHelperProvider = sharedPreferencesHelperProvider;
    assert appUtilsProvider != null;
    this.appUtilsProvider = appUtilsProvider;
    assert notificationHelperProvider != null;
    this.notificationHelperProvider = notificationHelperProvider;
  }

  public static MembersInjector<ContactEvents> create(
      Provider<SharedPreferencesHelper> sharedPreferencesHelperProvider,
      Provider<AppUtils> appUtilsProvider,
      Provider<NotificationHelper> notificationHelperProvider) {
    return new ContactEvents_MembersInjector(
        sharedPreferencesHelperProvider, appUtilsProvider, notificationHelperProvider);
  }

  @Override
  public void injectMembers(ContactEvents instance) {
    // A null target fails at once here rather than at the first field assignment.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.sharedPreferencesHelper = sharedPreferencesHelperProvider.get();
    instance.appUtils = appUtilsProvider.get();
    instance.notificationHelper = notificationHelperProvider.get();
  }

  public static void injectSharedPreferencesHelper(
      ContactEvents instance, Provider<SharedPreferencesHelper> sharedPreferencesHelperProvider) {
    instance.sharedPreferencesHelper = sharedPreferencesHelperProvider.get();
  }

  public static void injectAppUtils(
      ContactEvents instance, Provider<AppUtils> appUtilsProvider) {
    instance.appUtils = appUtilsProvider.get();
  }

  public static void injectNotificationHelper(
      ContactEvents instance, Provider<NotificationHelper> notificationHelperProvider) {
    instance.notificationHelper = notificationHelperProvider.get();
  }
}
