/*
 * Creates NotificationHelper objects by fetching a SharedPreferencesHelper and the Application
 * from stored providers and passing both to DependencyModule.provideNotificationHelper. Providers
 * are held, not resolved, until get() is called. The static create() method simply wraps the
 * constructor and exposes the result as a Factory.
 */
package com.selvevik.lite.app.modules;

import android.app.Application;

import com.selvevik.lite.app.utils.NotificationHelper;
import com.selvevik.lite.app.utils.SharedPreferencesHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DependencyModule_ProvideNotificationHelperFactory
    implements Factory<NotificationHelper> {
  private final DependencyModule module;

  private final Provider<SharedPreferencesHelper> sharedPreferencesHelperProvider;

  private final Provider<Application> applicationProvider;

  public DependencyModule_ProvideNotificationHelperFactory(
      DependencyModule module,
      Provider<SharedPreferencesHelper> sharedPreferencesHelperProvider,
      Provider<Application> applicationProvider) {
    // Assertions are normally off at runtime, so these lines do not stop null arguments from being
    // stored.
    assert module != null;
    this.module = module;
    assert sharedPreferencesHelperProvider != null;
    this.sharedPreferencesHelperProvider = sharedPreferencesHelperProvider;
    assert applicationProvider != null;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public NotificationHelper get() {
    // A fresh NotificationHelper comes from each call; a null from the module becomes a
    // NullPointerException with this message.
    return Preconditions.checkNotNull(
        module.provideNotificationHelper(
            sharedPreferencesHelperProvider.get(), applicationProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<NotificationHelper> create(
      DependencyModule module,
      Provider<SharedPreferencesHelper> sharedPreferencesHelperProvider,
      Provider<Application> applicationProvider) {
    return new DependencyModule_ProvideNotificationHelperFactory(
        module, sharedPreferencesHelperProvider, applicationProvider);
  }
}
