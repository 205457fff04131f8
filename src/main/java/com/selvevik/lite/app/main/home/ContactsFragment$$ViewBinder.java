/*
 * Binds the contacts fragment's views from its layout into its fields, and wires the clear-search
 * button. bind looks up each required view by id in the source, casts it to the field's type and
 * assigns it to the target. unbind nulls the same five fields that bind set.
 */
package com.selvevik.lite.app.main.home;

import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.selvevik.lite.app.R;

/**
 * T is the contacts fragment or a subclass, so the binder can write its protected view fields
 * directly.
 */
public class ContactsFragment$$ViewBinder<T extends com.selvevik.lite.app.main.home.ContactsFragment>
    implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rv_contacts, "field 'rv_contacts'");
    target.rv_contacts = finder.castView(view, R.id.rv_contacts, "field 'rv_contacts'");
    view = finder.findRequiredView(source, R.id.appBarLay, "field 'appBarLayout'");
    target.appBarLayout = finder.castView(view, R.id.appBarLay, "field 'appBarLayout'");
    view = finder.findRequiredView(source, R.id.toolbar_search, "field 'toolbar_search'");
    target.toolbar_search = finder.castView(view, R.id.toolbar_search, "field 'toolbar_search'");
    view = finder.findRequiredView(source, R.id.et_searchContact, "field 'et_search'");
    target.et_search = finder.castView(view, R.id.et_searchContact, "field 'et_search'");
    // The description names both the field and the click method because this one view feeds both.
    view = finder.findRequiredView(source, R.id.ibtn_searchClear, "field 'ibtn_searchClear' and method 'onSearchClearClick'");
    target.ibtn_searchClear = finder.castView(view, R.id.ibtn_searchClear, "field 'ibtn_searchClear'");
    // The listener goes on the same view just stored in ibtn_searchClear, so its clicks run the
    // fragment's onSearchClearClick.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onSearchClearClick();
        }
      });
  }

  @Override public void unbind(T target) {
    target.rv_contacts = null;
    target.appBarLayout = null;
    target.toolbar_search = null;
    target.et_search = null;
    target.ibtn_searchClear = null;
  }
}
