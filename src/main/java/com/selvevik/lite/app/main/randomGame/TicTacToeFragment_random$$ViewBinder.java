/*
 * Binds the random-game tic-tac-toe screen for ButterKnife by extending the parent binder, then
 * wiring the next-game and view-profile rows to the target's click methods through debouncing
 * listeners.
 */
package com.selvevik.lite.app.main.randomGame;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.selvevik.lite.app.R;
import com.selvevik.lite.app.main.games.ticTacToe.TicTacToeFragment$$ViewBinder;

public class TicTacToeFragment_random$$ViewBinder<T extends TicTacToeFragment_random> extends TicTacToeFragment$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // Runs first so every view inherited from the base screen is bound before these listeners are
    // added.
    super.bind(finder, target, source);

    View view;
    // The string describes the binding in the error that findRequiredView raises when the view is
    // missing.
    view = finder.findRequiredView(source, R.id.rl_next_game, "method 'onNextGameClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onNextGameClick();
      }
    });
    view = finder.findRequiredView(source, R.id.rl_view_profile, "method 'onOpenProfileClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onOpenProfileClick();
      }
    });
  }

  /**
   * This binder stores no view fields, so the parent's cleanup is all that runs.
   */
  @Override public void unbind(T target) {
    super.unbind(target);

  }
}
