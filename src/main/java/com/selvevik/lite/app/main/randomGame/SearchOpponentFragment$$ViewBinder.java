/*
 * Binds the searching text view onto SearchOpponentFragment's field, and unbind clears it again.
 */
package com.selvevik.lite.app.main.randomGame;

import android.view.View;

import butterknife.ButterKnife;

import com.selvevik.lite.app.R;

public class SearchOpponentFragment$$ViewBinder<T extends SearchOpponentFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_searchOpponent, "field 'tv_searchOpponent'");
    target.tv_searchOpponent = finder.castView(view, R.id.tv_searchOpponent, "field 'tv_searchOpponent'");
  }

  @Override public void unbind(T target) {
    target.tv_searchOpponent = null;
  }
}
