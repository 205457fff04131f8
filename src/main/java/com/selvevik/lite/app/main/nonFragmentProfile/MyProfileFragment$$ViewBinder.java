/*
 * After the parent binder handles the shared profile views, attaches a debouncing click listener
 * to the edit-profile row that calls onEditProfileRowClick on the target. The lookup is required,
 * so a layout without that row fails at bind time.
 */
package com.selvevik.lite.app.main.nonFragmentProfile;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.selvevik.lite.app.R;
import com.selvevik.lite.app.main.ProfileFragment$$ViewBinder;

public class MyProfileFragment$$ViewBinder<T extends MyProfileFragment> extends ProfileFragment$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.layout_profile_editProfile, "method 'onEditProfileRowClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onEditProfileRowClick();
      }
    });
  }

  @Override public void unbind(T target) {
    super.unbind(target);
  }
}
