/*
 * Routes taps on the Google button to onGoogleLoginClick and taps on the email button to
 * onEmailLoginClick, each through a debouncing listener. No views are stored on the fragment, so
 * unbind has nothing to clear.
 */
package com.selvevik.lite.app.main.login;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.selvevik.lite.app.R;

public class SocialLoginFragment$$ViewBinder<T extends SocialLoginFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btn_google_login, "method 'onGoogleLoginClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onGoogleLoginClick();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_email_login, "method 'onEmailLoginClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onEmailLoginClick();
      }
    });
  }

  @Override public void unbind(T target) {
  }
}
