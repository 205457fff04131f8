/*
 * Sets the sharedPreferencesHelper field of a GetUserMeTask from a Dagger Provider. This happens
 * either through injectMembers on an injector built by create, or through the static helper with a
 * provider the caller supplies. Each call reads a new value from Provider.get, so whether
 * instances are shared depends on the provider's scope.
 */
package com.selvevik.lite.app.sockets.socketTasks;

import com.selvevik.lite.app.utils.SharedPreferencesHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class GetUserMeTask_MembersInjector implements MembersInjector<GetUserMeTask> {
  private final Provider<SharedPreferencesHelper> sharedPreferencesHelperProvider;

  public GetUserMeTask_MembersInjector(
      Provider<SharedPreferencesHelper> sharedPreferencesHelperProvider) {
    assert sharedPreferencesHelperProvider != null;
    this.sharedPreferencesHelperProvider = sharedPreferencesHelperProvider;
  }

  public static MembersInjector<GetUserMeTask> create(
      Provider<SharedPreferencesHelper> sharedPreferencesHelperProvider) {
    return new GetUserMeTask_MembersInjector(sharedPreferencesHelperProvider);
  }

  @Override
  public void injectMembers(GetUserMeTask instance) {
    // Only this path rejects a null target with a message; the static helper below would fail on
    // the field write instead.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.sharedPreferencesHelper = sharedPreferencesHelperProvider.get();
  }

  public static void injectSharedPreferencesHelper(GetUserMeTask instance,
      Provider<SharedPreferencesHelper> sharedPreferencesHelperProvider) {
    instance.sharedPreferencesHelper = sharedPreferencesHelperProvider.get();
  }
}
