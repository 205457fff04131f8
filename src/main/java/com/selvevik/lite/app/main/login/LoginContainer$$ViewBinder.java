/*
 * Binds the login_view_pager view to LoginContainer.loginContainer and clears that field again on
 * unbind.
 */
package com.selvevik.lite.app.main.login;

import android.view.View;

import butterknife.ButterKnife;

import com.selvevik.lite.app.R;

public class LoginContainer$$ViewBinder<T extends LoginContainer> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // ButterKnife fails binding if the layout has no login_view_pager; the description names the
    // field in that error.
    view = finder.findRequiredView(source, R.id.login_view_pager, "field 'loginContainer'");
    target.loginContainer = finder.castView(view, R.id.login_view_pager, "field 'loginContainer'");
  }

  @Override
  public void unbind(T target) {
    target.loginContainer = null;
  }
}
