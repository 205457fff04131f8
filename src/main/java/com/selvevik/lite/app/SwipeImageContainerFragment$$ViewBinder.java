/*
 * Wires the gallery ViewPager into the fragment's pager field. findRequiredView fails when the
 * layout lacks vp_gallery, and unbind clears the field again.
 */
package com.selvevik.lite.app;

import android.view.View;

import butterknife.ButterKnife;

public class SwipeImageContainerFragment$$ViewBinder<T extends SwipeImageContainerFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.vp_gallery, "field 'pager'");
    target.pager = finder.castView(view, R.id.vp_gallery, "field 'pager'");
  }

  @Override public void unbind(T target) {
    target.pager = null;
  }
}
