/*
 * Connects SearchFragment's view fields and its search button to the views of an inflated layout,
 * and clears those fields again on unbind. bind looks each view up by id, casts it to the field's
 * type and stores it on the target. A click on the button calls onSearchClick.
 */
package com.selvevik.lite.app.main.search;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.selvevik.lite.app.R;

public class SearchFragment$$ViewBinder<T extends SearchFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when source has no view with this id, and names the field in its
    // message, so a layout without one of these views makes binding fail at once.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.et_query, "field 'et_query'");
    target.et_query = finder.castView(view, R.id.et_query, "field 'et_query'");
    view = finder.findRequiredView(source, R.id.sp_language, "field 'sp_language'");
    target.sp_language = finder.castView(view, R.id.sp_language, "field 'sp_language'");
    view = finder.findRequiredView(source, R.id.rv_search, "field 'rv_search'");
    target.rv_search = finder.castView(view, R.id.rv_search, "field 'rv_search'");
    view = finder.findRequiredView(source, R.id.btn_search, "method 'onSearchClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onSearchClick();
      }
    });
  }

  /**
   * Clears only the view fields, and the click listener stays on the button view.
   */
  @Override public void unbind(T target) {
    target.toolbar = null;
    target.et_query = null;
    target.sp_language = null;
    target.rv_search = null;
  }
}
