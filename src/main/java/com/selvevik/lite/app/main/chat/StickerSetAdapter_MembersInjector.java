/*
 * Fills the sharedPreferencesHelper field of a StickerSetAdapter from a Provider, taking a fresh
 * value from the provider on each injection.
 */
package com.selvevik.lite.app.main.chat;

import com.selvevik.lite.app.utils.SharedPreferencesHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class StickerSetAdapter_MembersInjector implements MembersInjector<StickerSetAdapter> {
  private final Provider<SharedPreferencesHelper> sharedPreferencesHelperProvider;

  public StickerSetAdapter_MembersInjector(
      Provider<SharedPreferencesHelper> sharedPreferencesHelperProvider) {
    // Checked only when Java assertions are enabled; otherwise a null provider surfaces as a
    // NullPointerException at the first injection.
    assert sharedPreferencesHelperProvider != null;
    this.sharedPreferencesHelperProvider = sharedPreferencesHelperProvider;
  }

  public static MembersInjector<StickerSetAdapter> create(
      Provider<SharedPreferencesHelper> sharedPreferencesHelperProvider) {
    return new StickerSetAdapter_MembersInjector(sharedPreferencesHelperProvider);
  }

  @Override
  public void injectMembers(StickerSetAdapter instance) {
    // Rejects a null target explicitly instead of failing on the field write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.sharedPreferencesHelper = sharedPreferencesHelperProvider.get();
  }

  /**
   * Same assignment as injectMembers, but without the null check on instance.
   */
  public static void injectSharedPreferencesHelper(
      StickerSetAdapter instance,
      Provider<SharedPreferencesHelper> sharedPreferencesHelperProvider) {
    instance.sharedPreferencesHelper = sharedPreferencesHelperProvider.get();
  }
}
