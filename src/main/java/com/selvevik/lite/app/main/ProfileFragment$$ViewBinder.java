/*
 * Binds the fields of ProfileFragment and its subclasses. Each view is looked up by id and cast
 * into the target's field. findRequiredView throws when the layout lacks an id, so every id listed
 * must be present in any layout this binder serves. The four picture views both fill fields and
 * share one click listener. unbind clears the fields but leaves the listeners on the views.
 */
package com.selvevik.lite.app.main;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.selvevik.lite.app.R;

/**
 * Binds the profile views shared by every profile screen and the picture taps; the subclass
 * binders add their own rows on top.
 */
public class ProfileFragment$$ViewBinder<T extends ProfileFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // castView reuses the description string in its error when the found view is not the field's
    // type.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    // All three action rows are bound for every profile; which one shows is decided by the
    // fragment and its subclasses.
    view = finder.findRequiredView(source, R.id.tr_edit, "field 'tr_edit'");
    target.tr_edit = finder.castView(view, R.id.tr_edit, "field 'tr_edit'");
    view = finder.findRequiredView(source, R.id.tr_accept, "field 'tr_accept'");
    target.tr_accept = finder.castView(view, R.id.tr_accept, "field 'tr_accept'");
    view = finder.findRequiredView(source, R.id.tr_contact, "field 'tr_contact'");
    target.tr_contact = finder.castView(view, R.id.tr_contact, "field 'tr_contact'");
    // The text views are filled later by ProfileFragment.showProfile from the user's profile.
    view = finder.findRequiredView(source, R.id.tv_displayName, "field 'tv_displayName'");
    target.tv_displayName = finder.castView(view, R.id.tv_displayName, "field 'tv_displayName'");
    view = finder.findRequiredView(source, R.id.tv_age, "field 'tv_age'");
    target.tv_age = finder.castView(view, R.id.tv_age, "field 'tv_age'");
    view = finder.findRequiredView(source, R.id.tv_location, "field 'tv_location'");
    target.tv_location = finder.castView(view, R.id.tv_location, "field 'tv_location'");
    view = finder.findRequiredView(source, R.id.tv_shout, "field 'tv_shout'");
    target.tv_shout = finder.castView(view, R.id.tv_shout, "field 'tv_shout'");
    view = finder.findRequiredView(source, R.id.tv_about, "field 'tv_about'");
    target.tv_about = finder.castView(view, R.id.tv_about, "field 'tv_about'");
    view = finder.findRequiredView(source, R.id.tv_gamesWon, "field 'tv_gamesWon'");
    target.tv_gamesWon = finder.castView(view, R.id.tv_gamesWon, "field 'tv_gamesWon'");
    // One debounced listener per picture, all calling the same method with the tapped view.
    DebouncingOnClickListener pictureClick = new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onPictureClick(p0);
      }
    };
    // The description names both the field and the method, because this view serves both.
    view = finder.findRequiredView(source, R.id.iv_profilePicture, "field 'iv_profilePicture' and method 'onPictureClick'");
    target.iv_profilePicture = finder.castView(view, R.id.iv_profilePicture, "field 'iv_profilePicture'");
    // The same listener instance passes the tapped view, and onPictureClick tells the four
    // pictures apart by identity.
    view.setOnClickListener(pictureClick);
    view = finder.findRequiredView(source, R.id.iv_otherPicture1, "field 'iv_otherPicture1' and method 'onPictureClick'");
    target.iv_otherPicture1 = finder.castView(view, R.id.iv_otherPicture1, "field 'iv_otherPicture1'");
    view.setOnClickListener(pictureClick);
    view = finder.findRequiredView(source, R.id.iv_otherPicture2, "field 'iv_otherPicture2' and method 'onPictureClick'");
    target.iv_otherPicture2 = finder.castView(view, R.id.iv_otherPicture2, "field 'iv_otherPicture2'");
    view.setOnClickListener(pictureClick);
    view = finder.findRequiredView(source, R.id.iv_otherPicture3, "field 'iv_otherPicture3' and method 'onPictureClick'");
    target.iv_otherPicture3 = finder.castView(view, R.id.iv_otherPicture3, "field 'iv_otherPicture3'");
    view.setOnClickListener(pictureClick);
  }

  /**
   * Only fields are cleared; the listeners stay set and still refer to the target.
   */
  @Override public void unbind(T target) {
    target.toolbar = null;
    target.tr_edit = null;
    target.tr_accept = null;
    target.tr_contact = null;
    target.tv_displayName = null;
    target.tv_age = null;
    target.tv_location = null;
    target.tv_shout = null;
    target.tv_about = null;
    target.tv_gamesWon = null;
    target.iv_profilePicture = null;
    target.iv_otherPicture1 = null;
    target.iv_otherPicture2 = null;
    target.iv_otherPicture3 = null;
  }
}
