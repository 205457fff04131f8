/*
 * Binds the two views of a sticker page: each id is looked up in the inflated layout, cast to the
 * field's type and stored in the fragment's fields, and unbind clears both fields again.
 */
package com.selvevik.lite.app.main.chat;

import android.view.View;

import butterknife.ButterKnife;

import com.selvevik.lite.app.R;

public class StickerSetBase$$ViewBinder<T extends StickerSetBase> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description when the layout lacks the id, so a layout
    // without the grid fails here at once.
    view = finder.findRequiredView(source, R.id.gv_stickers, "field 'grid'");
    target.grid = finder.castView(view, R.id.gv_stickers, "field 'grid'");
    view = finder.findRequiredView(source, R.id.tv_stickersLocked, "field 'tv_stickersLocked'");
    target.tv_stickersLocked = finder.castView(view, R.id.tv_stickersLocked, "field 'tv_stickersLocked'");
  }

  @Override public void unbind(T target) {
    target.grid = null;
    target.tv_stickersLocked = null;
  }
}
