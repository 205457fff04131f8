/*
 * Fills SearchContainer's container field from the view with ID search_container, failing with a
 * message naming the field if that view is missing; unbind clears the field back to null.
 */
package com.selvevik.lite.app.main.search;

import android.view.View;

import butterknife.ButterKnife;

import com.selvevik.lite.app.R;

public class SearchContainer$$ViewBinder<T extends SearchContainer> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.search_container, "field 'container'");
    target.container = finder.castView(view, R.id.search_container, "field 'container'");
  }

  @Override
  public void unbind(T target) {
    target.container = null;
  }
}
