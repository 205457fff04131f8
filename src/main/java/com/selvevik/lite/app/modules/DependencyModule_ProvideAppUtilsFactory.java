/*
 * Produces AppUtils instances by asking its three providers for a SharedPreferencesHelper, a
 * NotificationHelper and the Application, then calling DependencyModule.provideAppUtils with them.
 * Nothing is resolved at construction; the providers are consulted only inside get(). create() is
 * a static shortcut for the constructor that returns the object typed as a Factory.
 */
package com.selvevik.lite.app.modules;

import android.app.Application;

import com.selvevik.lite.app.utils.AppUtils;
import com.selvevik.lite.app.utils.NotificationHelper;
import com.selvevik.lite.app.utils.SharedPreferencesHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DependencyModule_ProvideAppUtilsFactory implements Factory<AppUtils> {
  private final DependencyModule module;

  private final Provider<SharedPreferencesHelper> sharedPreferencesHelperProvider;

  private final Provider<NotificationHelper> notificationHelperProvider;

  private final Provider<Application> applicationProvider;

  public DependencyModule_ProvideAppUtilsFactory(
      DependencyModule module,
      Provider<SharedPreferencesHelper> sharedPreferencesHelperProvider,
      Provider<NotificationHelper> notificationHelperProvider,
      Provider<Application> applicationProvider) {
    // With assertions disabled these checks do nothing, and a null provider only surfaces as a
    // NullPointerException when get() is called.
    assert module != null;
    this.module = module;
    assert sharedPreferencesHelperProvider != null;
    this.sharedPreferencesHelperProvider = sharedPreferencesHelperProvider;
    assert notificationHelperProvider != null;
    this.notificationHelperProvider = notificationHelperProvider;
    assert applicationProvider != null;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public AppUtils get() {
    // Arguments are evaluated left to right, so the preferences helper is requested before the
    // notification helper; a null module result raises NullPointerException with the given
    // message.
    return Preconditions.checkNotNull(
        module.provideAppUtils(
            sharedPreferencesHelperProvider.get(),
            notificationHelperProvider.get(),
            applicationProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<AppUtils> create(
      DependencyModule module,
      Provider<SharedPreferencesHelper> sharedPreferencesHelperProvider,
      Provider<NotificationHelper> notificationHelperProvider,
      Provider<Application> applicationProvider) {
    return new DependencyModule_ProvideAppUtilsFactory(
        module, sharedPreferencesHelperProvider, notificationHelperProvider, applicationProvider);
  }
}
