/*
 * Butter Knife binder for ImageContainer: it binds the required frame layout to imageContainer,
 * throwing if the id is absent, and clears the field on unbind.
 */
package com.selvevik.lite.app.main.chat;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import com.selvevik.lite.app.R;

public class ImageContainer$$ViewBinder<T extends ImageContainer> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {

    View view;
    view = finder.findRequiredView(source, R.id.fl_imageContainer, "field 'imageContainer'");
    target.imageContainer = finder.castView(view, R.id.fl_imageContainer, "field 'imageContainer'");
  }

  @Override public void unbind(T target) {

    target.imageContainer = null;
  }
}
