/*
 * Fills SettingsFragment's seven view fields from its layout and clears them again on unbind. For
 * each id, findRequiredView fails if the view is missing, and castView then casts the view to the
 * field's type. The fields are assigned directly, so they must stay visible to this class in the
 * same package and cannot be private.
 */
package com.selvevik.lite.app.main.home;

import android.view.View;

import butterknife.ButterKnife;

import com.selvevik.lite.app.R;

public class SettingsFragment$$ViewBinder<T extends SettingsFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.sw_hideMe, "field 'sw_hideMe'");
    target.sw_hideMe = finder.castView(view, R.id.sw_hideMe, "field 'sw_hideMe'");
    view = finder.findRequiredView(source, R.id.sw_notifMessages, "field 'sw_notifMessages'");
    target.sw_notifMessages = finder.castView(view, R.id.sw_notifMessages, "field 'sw_notifMessages'");
    view = finder.findRequiredView(source, R.id.sw_notifGames, "field 'sw_notifGames'");
    target.sw_notifGames = finder.castView(view, R.id.sw_notifGames, "field 'sw_notifGames'");
    view = finder.findRequiredView(source, R.id.sw_notifContacts, "field 'sw_notifContacts'");
    target.sw_notifContacts = finder.castView(view, R.id.sw_notifContacts, "field 'sw_notifContacts'");
    view = finder.findRequiredView(source, R.id.sp_searchLanguage, "field 'sp_searchLanguage'");
    target.sp_searchLanguage = finder.castView(view, R.id.sp_searchLanguage, "field 'sp_searchLanguage'");
    view = finder.findRequiredView(source, R.id.sp_displayLanguage, "field 'sp_displayLanguage'");
    target.sp_displayLanguage = finder.castView(view, R.id.sp_displayLanguage, "field 'sp_displayLanguage'");
    view = finder.findRequiredView(source, R.id.ll_notifications, "field 'll_notifications'");
    target.ll_notifications = finder.castView(view, R.id.ll_notifications, "field 'll_notifications'");
  }

  /**
   * Nulling every field stops the fragment from holding views after its layout is gone. Code that
   * touches these fields after unbind gets null.
   */
  @Override public void unbind(T target) {
    target.sw_hideMe = null;
    target.sw_notifMessages = null;
    target.sw_notifGames = null;
    target.sw_notifContacts = null;
    target.sp_searchLanguage = null;
    target.sp_displayLanguage = null;
    target.ll_notifications = null;
  }
}
