/*
 * Connects EditProfileFragment to its layout. bind casts the toolbar and five text fields onto the
 * fragment's fields and collects the four picture views into one array. It then wires every
 * picture to onPictureClick and the save button to saveProfile, all through debouncing listeners.
 * unbind clears the same fields, array included. Any missing id fails at once with the quoted
 * name.
 */
package com.selvevik.lite.app.main.nonFragmentProfile;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.selvevik.lite.app.R;

public class EditProfileFragment$$ViewBinder<T extends EditProfileFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.et_displayName, "field 'et_displayName'");
    target.et_displayName = finder.castView(view, R.id.et_displayName, "field 'et_displayName'");
    view = finder.findRequiredView(source, R.id.et_age, "field 'et_age'");
    target.et_age = finder.castView(view, R.id.et_age, "field 'et_age'");
    view = finder.findRequiredView(source, R.id.et_location, "field 'et_location'");
    target.et_location = finder.castView(view, R.id.et_location, "field 'et_location'");
    view = finder.findRequiredView(source, R.id.et_shout, "field 'et_shout'");
    target.et_shout = finder.castView(view, R.id.et_shout, "field 'et_shout'");
    view = finder.findRequiredView(source, R.id.et_about, "field 'et_about'");
    target.et_about = finder.castView(view, R.id.et_about, "field 'et_about'");
    // The order here fixes each picture's slot index: profile picture 0, then other pictures 1, 2
    // and 3. EditProfileFragment adds this index to its request code and switches on it in
    // getPicture and setPicture, so reordering breaks that mapping.
    target.pictureViews = ButterKnife.Finder.arrayOf(
        finder.<ImageView>findRequiredView(source, R.id.iv_profilePicture, "field 'pictureViews' and method 'onPictureClick'"),
        finder.<ImageView>findRequiredView(source, R.id.iv_otherPicture1, "field 'pictureViews' and method 'onPictureClick'"),
        finder.<ImageView>findRequiredView(source, R.id.iv_otherPicture2, "field 'pictureViews' and method 'onPictureClick'"),
        finder.<ImageView>findRequiredView(source, R.id.iv_otherPicture3, "field 'pictureViews' and method 'onPictureClick'"));
    // One listener serves all four pictures and passes the tapped view on. onPictureClick finds
    // the slot by looking that view up in the array.
    DebouncingOnClickListener pictureClick = new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onPictureClick(p0);
      }
    };
    for (View picture : target.pictureViews) {
      picture.setOnClickListener(pictureClick);
    }
    view = finder.findRequiredView(source, R.id.btn_save, "method 'saveProfile'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.saveProfile();
      }
    });
  }

  /**
   * Only the fields are cleared; the click listeners stay with the views.
   */
  @Override public void unbind(T target) {
    target.toolbar = null;
    target.et_displayName = null;
    target.et_age = null;
    target.et_location = null;
    target.et_shout = null;
    target.et_about = null;
    target.pictureViews = null;
  }
}
