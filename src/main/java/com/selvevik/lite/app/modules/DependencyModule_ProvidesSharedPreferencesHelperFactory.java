/*
 * Supplies SharedPreferencesHelper objects by fetching the Application from its provider and
 * passing it to DependencyModule.providesSharedPreferencesHelper. The provider is only consulted
 * inside get(), and create() wraps the constructor.
 */
package com.selvevik.lite.app.modules;

import android.app.Application;

import com.selvevik.lite.app.utils.SharedPreferencesHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DependencyModule_ProvidesSharedPreferencesHelperFactory
    implements Factory<SharedPreferencesHelper> {
  private final DependencyModule module;

  private final Provider<Application> applicationProvider;

  public DependencyModule_ProvidesSharedPreferencesHelperFactory(
      DependencyModule module, Provider<Application> applicationProvider) {
    assert module != null;
    this.module = module;
    assert applicationProvider != null;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public SharedPreferencesHelper get() {
    // Each call builds a new helper over the same "UserData" preferences; a null from the module
    // throws NullPointerException with this message.
    return Preconditions.checkNotNull(
        module.providesSharedPreferencesHelper(applicationProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<SharedPreferencesHelper> create(
      DependencyModule module, Provider<Application> applicationProvider) {
    return new DependencyModule_ProvidesSharedPreferencesHelperFactory(module, applicationProvider);
  }
}
