/*
 * Dagger members injector for MessageAdapter. It holds a provider for SharedPreferencesHelper, and
 * injectMembers sets the adapter's field from provider.get(). MessageAdapter's constructor
 * triggers this through its dependency component's inject call, before it reads the field.
 */
package com.selvevik.lite.app.main.chat;

import com.selvevik.lite.app.utils.SharedPreferencesHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MessageAdapter_MembersInjector implements MembersInjector<MessageAdapter> {
  private final Provider<SharedPreferencesHelper> sharedPreferencesHelperProvider;

  public MessageAdapter_MembersInjector(Provider<SharedPreferencesHelper> sharedPreferencesHelperProvider) {  
    // The assert runs only when assertions are enabled, so a null provider can otherwise get
    // through here and fail later on get().
    assert sharedPreferencesHelperProvider != null;
    this.sharedPreferencesHelperProvider = sharedPreferencesHelperProvider;
  }

  public static MembersInjector<MessageAdapter> create(Provider<SharedPreferencesHelper> sharedPreferencesHelperProvider) {  
      return new MessageAdapter_MembersInjector(sharedPreferencesHelperProvider);
  }

  @Override
  public void injectMembers(MessageAdapter instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Whether get() returns a shared or a new helper depends on how the binding is scoped.
    instance.sharedPreferencesHelper = sharedPreferencesHelperProvider.get();
  }

  /**
   * Static variant with no null check; a null instance fails with a plain NullPointerException on
   * the field write.
   */
  public static void injectSharedPreferencesHelper(MessageAdapter instance, Provider<SharedPreferencesHelper> sharedPreferencesHelperProvider) {  
    instance.sharedPreferencesHelper = sharedPreferencesHelperProvider.get();
  }
}
