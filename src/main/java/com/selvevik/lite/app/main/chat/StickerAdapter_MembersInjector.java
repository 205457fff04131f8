/*
 * Fills the sharedPreferencesHelper field of a StickerAdapter from a Provider, taking a fresh
 * value from the provider on each injection.
 */
package com.selvevik.lite.app.main.chat;

import com.selvevik.lite.app.utils.SharedPreferencesHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class StickerAdapter_MembersInjector implements MembersInjector<StickerAdapter> {
  private final Provider<SharedPreferencesHelper> sharedPreferencesHelperProvider;

  public StickerAdapter_MembersInjector(
      Provider<SharedPreferencesHelper> sharedPreferencesHelperProvider) {
    // Checked only when Java assertions are enabled; otherwise a null provider surfaces as a
    // NullPointerException at the first injection.
    assert sharedPreferencesHelperProvider != null;
    this.sharedPreferencesHelperProvider = sharedPreferencesHelperProvider;
  }

  public static MembersInjector<StickerAdapter> create(
      Provider<SharedPreferencesHelper> sharedPreferencesHelperProvider) {
    return new StickerAdapter_MembersInjector(sharedPreferencesHelperProvider);
  }

  @Override
  public void injectMembers(StickerAdapter instance) {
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
      StickerAdapter instance,
      Provider<SharedPreferencesHelper> sharedPreferencesHelperProvider) {
    instance.sharedPreferencesHelper = sharedPreferencesHelperProvider.get();
  }
}
