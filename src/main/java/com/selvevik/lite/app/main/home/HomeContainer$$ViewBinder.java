/*
 * Binds HomeContainer's tab strip and view pager fields to the home_header and home_view_pager
 * views found in the source, failing if either view is absent, and clears both fields on unbind.
 */
package com.selvevik.lite.app.main.home;

import android.view.View;

import butterknife.ButterKnife;

import com.selvevik.lite.app.R;

public class HomeContainer$$ViewBinder<T extends HomeContainer> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.home_header, "field 'tabStrip'");
    target.tabStrip = finder.castView(view, R.id.home_header, "field 'tabStrip'");
    view = finder.findRequiredView(source, R.id.home_view_pager, "field 'homeContainer'");
    target.homeContainer = finder.castView(view, R.id.home_view_pager, "field 'homeContainer'");
  }

  /**
   * Nulls both fields so the target no longer holds its views once unbound.
   */
  @Override public void unbind(T target) {
    target.tabStrip = null;
    target.homeContainer = null;
  }
}
