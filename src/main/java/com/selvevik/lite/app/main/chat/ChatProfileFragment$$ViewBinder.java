/*
 * Butter Knife binder for ChatProfileFragment. bind first lets the ProfileFragment binder attach
 * the inherited views. It then looks up the chat and play icons and wires the two profile layouts
 * to the fragment's click methods through debouncing listeners. findRequiredView throws when an id
 * is missing from the layout, and the quoted text names the field or method in that error. unbind
 * clears the two icon fields after the superclass clears its own.
 */
package com.selvevik.lite.app.main.chat;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.selvevik.lite.app.R;
import com.selvevik.lite.app.main.ProfileFragment$$ViewBinder;

public class ChatProfileFragment$$ViewBinder<T extends ChatProfileFragment> extends ProfileFragment$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // The superclass binds first, so inherited fields are set before this subclass's views are
    // looked up.
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.iv_action_chat, "field 'iv_action_chat'");
    target.iv_action_chat = finder.castView(view, R.id.iv_action_chat, "field 'iv_action_chat'");
    view = finder.findRequiredView(source, R.id.iv_action_play, "field 'iv_action_play'");
    target.iv_action_play = finder.castView(view, R.id.iv_action_play, "field 'iv_action_play'");
    // The layout view is not stored; only its click listener is attached, so unbind has nothing to
    // clear for it.
    view = finder.findRequiredView(source, R.id.layout_profile_play, "method 'playLayoutOnClick'");
    // DebouncingOnClickListener ignores clicks that arrive while an earlier click is still being
    // dispatched, so a double tap posts one event.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.playLayoutOnClick();
      }
    });
    view = finder.findRequiredView(source, R.id.layout_profile_chat, "method 'chatLayoutOnClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.chatLayoutOnClick();
      }
    });
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.iv_action_chat = null;
    target.iv_action_play = null;
  }
}
