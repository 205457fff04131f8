/*
 * Binds the cancel and accept views of the contact profile screen to the fragment's methods, after
 * the parent binder has handled the shared profile views. Each listener is a ButterKnife
 * debouncing listener, so a quick burst of taps does not call the target method repeatedly.
 */
package com.selvevik.lite.app.main.nonFragmentProfile;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.selvevik.lite.app.R;
import com.selvevik.lite.app.main.ProfileFragment$$ViewBinder;

public class AcceptContactProfileFragment$$ViewBinder<T extends AcceptContactProfileFragment> extends ProfileFragment$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    // findRequiredView throws if the id is absent from the layout; the string names the bound
    // method in that error.
    view = finder.findRequiredView(source, R.id.layout_profile_cancelContact, "method 'cancelContact'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.cancelContact();
      }
    });
    view = finder.findRequiredView(source, R.id.layout_profile_acceptContact, "method 'acceptContact'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.acceptContact();
      }
    });
  }

  /**
   * No views of its own are kept as fields, so unbinding only defers to the parent.
   */
  @Override public void unbind(T target) {
    super.unbind(target);
  }
}
