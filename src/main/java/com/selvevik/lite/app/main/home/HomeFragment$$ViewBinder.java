/*
 * Wires the three home buttons to HomeFragment.onClick through one debounced listener, so a second
 * quick tap is dropped. findRequiredView fails if a button is missing from the layout. unbind has
 * nothing to clear because no view is kept in a field.
 */
package com.selvevik.lite.app.main.home;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.selvevik.lite.app.R;

public class HomeFragment$$ViewBinder<T extends HomeFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    DebouncingOnClickListener click = new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    };
    view = finder.findRequiredView(source, R.id.btn_randomGame, "method 'onClick'");
    view.setOnClickListener(click);
    view = finder.findRequiredView(source, R.id.btn_search, "method 'onClick'");
    view.setOnClickListener(click);
    view = finder.findRequiredView(source, R.id.btn_myProfile, "method 'onClick'");
    view.setOnClickListener(click);
  }

  @Override public void unbind(T target) {
  }
}
