/*
 * Extends the profile binding with the add row. After the parent binder has bound the
 * ProfileFragment views, tr_add is stored, and a click on the add-contact layout calls addContact.
 * unbind lets the parent clear its fields first, then clears tr_add.
 */
package com.selvevik.lite.app.main.search;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.selvevik.lite.app.R;
import com.selvevik.lite.app.main.ProfileFragment$$ViewBinder;

public class SearchProfileFragment$$ViewBinder<T extends SearchProfileFragment> extends ProfileFragment$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.tr_add, "field 'tr_add'");
    target.tr_add = finder.castView(view, R.id.tr_add, "field 'tr_add'");
    view = finder.findRequiredView(source, R.id.layout_profile_addContact, "method 'addContact'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.addContact();
      }
    });
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.tr_add = null;
  }
}
