/*
 * Connects RegisterFragment to its layout. bind looks up each view by id, casts it onto the
 * matching package-visible field, and routes the register button's taps to register(). unbind
 * clears only the view fields, so the fragment drops its references once its view is gone. A
 * missing id makes findRequiredView fail at once, with the quoted field or method name in the
 * message.
 */
package com.selvevik.lite.app.main.login;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.selvevik.lite.app.R;

public class RegisterFragment$$ViewBinder<T extends RegisterFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.et_displayname, "field 'et_displayname'");
    target.et_displayname = finder.castView(view, R.id.et_displayname, "field 'et_displayname'");
    view = finder.findRequiredView(source, R.id.et_email, "field 'et_email'");
    target.et_email = finder.castView(view, R.id.et_email, "field 'et_email'");
    view = finder.findRequiredView(source, R.id.et_password, "field 'et_password'");
    target.et_password = finder.castView(view, R.id.et_password, "field 'et_password'");
    view = finder.findRequiredView(source, R.id.tv_error, "field 'tv_error'");
    target.tv_error = finder.castView(view, R.id.tv_error, "field 'tv_error'");
    // The debouncing listener ignores further debounced clicks until the main thread has run its
    // re-enable step. A double tap therefore calls register() once, not two requests.
    view = finder.findRequiredView(source, R.id.btn_register, "method 'register'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.register();
      }
    });
  }

  @Override public void unbind(T target) {
    target.et_displayname = null;
    target.et_email = null;
    target.et_password = null;
    target.tv_error = null;
  }
}
