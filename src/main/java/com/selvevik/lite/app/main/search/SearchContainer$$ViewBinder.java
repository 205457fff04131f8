package com.selvevik.lite.app.main.search;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import com.selvevik.lite.app.R;

/**
 * Binds container to R.id.search_container, failing if the layout lacks that view; unbind clears
 * the field.
 */
public class SearchContainer$$ViewBinder<T extends SearchContainer> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.search_container, "field 'container'");
    target.container = (FrameLayout) finder.castView(view, R.id.search_container, "field 'container'");
  }

  @Override
  public void unbind(T target) {
    target.container = null;
  }
}
