/*
 * Implements ButterKnife's ViewBinder for RandomGameContainer: bind looks up the toolbar and
 * container by ID and casts them into its fields, with findRequiredView throwing if either view is
 * missing, while unbind sets both fields back to null.
 */
package com.selvevik.lite.app.main.randomGame;

import android.view.View;

import butterknife.ButterKnife;

import com.selvevik.lite.app.R;

public class RandomGameContainer$$ViewBinder<T extends RandomGameContainer> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.randomGame_container, "field 'container'");
    target.container = finder.castView(view, R.id.randomGame_container, "field 'container'");
  }

  @Override
  public void unbind(T target) {
    target.toolbar = null;
    target.container = null;
  }
}
