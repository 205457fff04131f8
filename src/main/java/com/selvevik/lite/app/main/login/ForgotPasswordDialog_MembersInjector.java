/*
 * Fills the appUtils field of a ForgotPasswordDialog from a Provider. The dialog's onCreate
 * triggers this through the application's dependency component.
 */
package com.selvevik.lite.app.main.login;

import com.selvevik.lite.app.utils.AppUtils;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ForgotPasswordDialog_MembersInjector implements MembersInjector<ForgotPasswordDialog> {
  private final Provider<AppUtils> appUtilsProvider;

  public ForgotPasswordDialog_MembersInjector(Provider<AppUtils> appUtilsProvider) {    
    // Only enforced when JVM assertions are enabled; otherwise a null provider fails later in
    // get().
    assert appUtilsProvider != null;
    this.appUtilsProvider = appUtilsProvider;
  }

  public static MembersInjector<ForgotPasswordDialog> create(
      Provider<AppUtils> appUtilsProvider) {    
    return new ForgotPasswordDialog_MembersInjector(appUtilsProvider);
  }

  @Override
  public void injectMembers(ForgotPasswordDialog instance) {    
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.appUtils = appUtilsProvider.get();
  }

  /**
   * Static variant with no null check on the instance.
   */
  public static void injectAppUtils(ForgotPasswordDialog instance, Provider<AppUtils> appUtilsProvider) {
    instance.appUtils = appUtilsProvider.get();
  }
}
