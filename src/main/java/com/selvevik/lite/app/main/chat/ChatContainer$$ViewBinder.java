/*
 * Wires ChatContainer's views and buttons. The toolbar, message list, sticker pager and input
 * field go into fields. The chat, game and profile containers go into the pages array. The four
 * buttons are not kept in fields and only get debounced listeners that call the activity's click
 * methods. unbind clears the fields and leaves those listeners in place.
 */
package com.selvevik.lite.app.main.chat;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.selvevik.lite.app.R;

public class ChatContainer$$ViewBinder<T extends ChatContainer> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    // The array order (chat, game, profile) is what makes CHAT_PAGE 0, GAME_PAGE 1 and
    // PROFILE_PAGE 2 index the right container.
    target.pages = ButterKnife.Finder.arrayOf(
        finder.<View>findRequiredView(source, R.id.ll_chat, "field 'pages'"),
        finder.<View>findRequiredView(source, R.id.fl_game, "field 'pages'"),
        finder.<View>findRequiredView(source, R.id.fl_profile, "field 'pages'"));
    view = finder.findRequiredView(source, R.id.rv_messages, "field 'rvMessages'");
    target.rvMessages = finder.castView(view, R.id.rv_messages, "field 'rvMessages'");
    view = finder.findRequiredView(source, R.id.vp_stickers, "field 'vpStickers'");
    target.vpStickers = finder.castView(view, R.id.vp_stickers, "field 'vpStickers'");
    view = finder.findRequiredView(source, R.id.et_message, "field 'etMessage'");
    target.etMessage = finder.castView(view, R.id.et_message, "field 'etMessage'");
    // A missing button id throws here even though no field holds the button.
    view = finder.findRequiredView(source, R.id.ibtn_game, "method 'onGameClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onGameClick();
      }
    });
    view = finder.findRequiredView(source, R.id.ibtn_profile, "method 'onProfileClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onProfileClick();
      }
    });
    view = finder.findRequiredView(source, R.id.ibtn_stickers, "method 'onStickersClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onStickersClick();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_send, "method 'onSendClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onSendClick();
      }
    });
  }

  /**
   * The pages array is dropped whole; the button listeners stay attached and still refer to the
   * activity.
   */
  @Override public void unbind(T target) {
    target.toolbar = null;
    target.pages = null;
    target.rvMessages = null;
    target.vpStickers = null;
    target.etMessage = null;
  }
}
