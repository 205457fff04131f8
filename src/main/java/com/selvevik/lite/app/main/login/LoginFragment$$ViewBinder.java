/*
 * Wires the login page's views and click handlers into a LoginFragment. bind looks up each view by
 * resource id in the given source, casts it to the field's type and stores it on the target. It
 * also attaches debounced click listeners that call forgotPassword, goToRegistration and login.
 * unbind clears the same seven fields, so it pairs with an earlier bind on the same target.
 */
package com.selvevik.lite.app.main.login;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.selvevik.lite.app.R;

public class LoginFragment$$ViewBinder<T extends LoginFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView reports the quoted description as its error when the id is missing, so a
    // layout lacking any of these views stops binding here.
    view = finder.findRequiredView(source, R.id.et_email, "field 'et_email'");
    target.et_email = finder.castView(view, R.id.et_email, "field 'et_email'");
    view = finder.findRequiredView(source, R.id.et_password, "field 'et_password'");
    target.et_password = finder.castView(view, R.id.et_password, "field 'et_password'");
    view = finder.findRequiredView(source, R.id.tv_info, "field 'tv_info'");
    target.tv_info = finder.castView(view, R.id.tv_info, "field 'tv_info'");
    view = finder.findRequiredView(source, R.id.tv_forgot_password, "field 'tv_forgot_password' and method 'forgotPassword'");
    target.tv_forgot_password = finder.castView(view, R.id.tv_forgot_password, "field 'tv_forgot_password'");
    // The listener goes on the view just stored in tv_forgot_password; DebouncingOnClickListener
    // drops a click that comes right after one it handled, so a quick double tap runs
    // forgotPassword once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.forgotPassword();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_error, "field 'tv_error'");
    target.tv_error = finder.castView(view, R.id.tv_error, "field 'tv_error'");
    view = finder.findRequiredView(source, R.id.tv_error_to_registration, "field 'tv_error_to_registration' and method 'goToRegistration'");
    target.tv_error_to_registration = finder.castView(view, R.id.tv_error_to_registration, "field 'tv_error_to_registration'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goToRegistration();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_login, "field 'btn_login' and method 'login'");
    target.btn_login = finder.castView(view, R.id.btn_login, "field 'btn_login'");
    // Debouncing here keeps a fast double tap on the button from starting two login requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.login();
      }
    });
  }

  /**
   * Only the fields are cleared; the click listeners set in bind stay on the views themselves.
   */
  @Override
  public void unbind(T target) {
    target.et_email = null;
    target.et_password = null;
    target.tv_info = null;
    target.tv_forgot_password = null;
    target.tv_error = null;
    target.tv_error_to_registration = null;
    target.btn_login = null;
  }
}
