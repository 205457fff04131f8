/*
 * Connects a TicTacToeFragment to its inflated layout. bind looks up each required id in the
 * source view, casts it where the field is a TextView, and assigns it straight into the fragment's
 * protected fields. It collects the nine cells into a list and attaches click listeners that call
 * the fragment's handlers. unbind only clears the fields. The cell list's order is what turns a
 * tapped view into a board index for the fragment.
 */
package com.selvevik.lite.app.main.games.ticTacToe;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.selvevik.lite.app.R;

/**
 * Binds the board: title, players, score, turn line, opponent info rows, the control row and the
 * nine cells, and wires the cell, next-game and profile clicks.
 */
public class TicTacToeFragment$$ViewBinder<T extends com.selvevik.lite.app.main.games.ticTacToe.TicTacToeFragment>
    implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup fails at once, naming the field or method in the message, if the layout lacks the
   * id; a layout must therefore contain every view listed here.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_ticTacToe_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_ticTacToe_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.tv_ticTacToe_playerYou, "field 'tvPlayerYou'");
    target.tvPlayerYou = finder.castView(view, R.id.tv_ticTacToe_playerYou, "field 'tvPlayerYou'");
    view = finder.findRequiredView(source, R.id.tv_ticTacToe_playerOpponent, "field 'tvPlayerOpponent'");
    target.tvPlayerOpponent = finder.castView(view, R.id.tv_ticTacToe_playerOpponent, "field 'tvPlayerOpponent'");
    view = finder.findRequiredView(source, R.id.tv_ticTacToe_score, "field 'tvScore'");
    target.tvScore = finder.castView(view, R.id.tv_ticTacToe_score, "field 'tvScore'");
    view = finder.findRequiredView(source, R.id.tv_ticTacToe_turnInfo, "field 'tvTurnInfo'");
    target.tvTurnInfo = finder.castView(view, R.id.tv_ticTacToe_turnInfo, "field 'tvTurnInfo'");
    view = finder.findRequiredView(source, R.id.row_opponentInfo, "field 'rowOpponentInfo'");
    // The two rows are kept as plain Views with no cast, since the fragment only toggles their
    // visibility.
    target.rowOpponentInfo = view;
    view = finder.findRequiredView(source, R.id.tv_opponentInfo_nameAge, "field 'tvOpponentInfoNameAge'");
    target.tvOpponentInfoNameAge = finder.castView(view, R.id.tv_opponentInfo_nameAge, "field 'tvOpponentInfoNameAge'");
    view = finder.findRequiredView(source, R.id.tv_opponentInfo_country, "field 'tvOpponentInfoCountry'");
    target.tvOpponentInfoCountry = finder.castView(view, R.id.tv_opponentInfo_country, "field 'tvOpponentInfoCountry'");
    view = finder.findRequiredView(source, R.id.row_controls, "field 'rowControls'");
    target.rowControls = view;
    // The ids are listed from cell_0 to cell_8, so the list index equals the board index;
    // onCellClick relies on cells.indexOf(cell) for this, and reordering the list would mark the
    // wrong squares.
    target.cells = ButterKnife.Finder.listOf(
        finder.<TextView>findRequiredView(source, R.id.cell_0, "field 'cells' and method 'onCellClick'"),
        finder.<TextView>findRequiredView(source, R.id.cell_1, "field 'cells' and method 'onCellClick'"),
        finder.<TextView>findRequiredView(source, R.id.cell_2, "field 'cells' and method 'onCellClick'"),
        finder.<TextView>findRequiredView(source, R.id.cell_3, "field 'cells' and method 'onCellClick'"),
        finder.<TextView>findRequiredView(source, R.id.cell_4, "field 'cells' and method 'onCellClick'"),
        finder.<TextView>findRequiredView(source, R.id.cell_5, "field 'cells' and method 'onCellClick'"),
        finder.<TextView>findRequiredView(source, R.id.cell_6, "field 'cells' and method 'onCellClick'"),
        finder.<TextView>findRequiredView(source, R.id.cell_7, "field 'cells' and method 'onCellClick'"),
        finder.<TextView>findRequiredView(source, R.id.cell_8, "field 'cells' and method 'onCellClick'"));
    // One debouncing listener serves the nine cells; the tapped view tells which cell it was.
    DebouncingOnClickListener cellListener = new DebouncingOnClickListener() {
      // The tapped view is passed on unchanged so that the fragment can find its index in cells.
      @Override public void doClick(View p0) {
        target.onCellClick(p0);
      }
    };
    // Every cell gets the same listener instance; the cells are told apart only by the view passed
    // to doClick.
    for (View cell : target.cells) {
      cell.setOnClickListener(cellListener);
    }
    // TicTacToeFragment_random$$ViewBinder sets its own listeners on these two after this bind.
    view = finder.findRequiredView(source, R.id.rl_next_game, "method 'onNextGameClick'");
    // The debouncing listener drops a second tap that arrives before the main thread has run
    // again, so one quick double tap fires the handler only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        // The fragment checks for itself whether a new round is allowed; the listener calls it on
        // every tap.
        target.onNextGameClick();
      }
    });
    view = finder.findRequiredView(source, R.id.rl_view_profile, "method 'onOpenProfileClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        // The fragment's handler does nothing unless the activity is a GameContainer.
        target.onOpenProfileClick();
      }
    });
  }

  /**
   * Nulls every bound field; the click listeners stay with the views.
   */
  @Override public void unbind(T target) {
    // After this the view fields are null, so fragment code that draws the board must not run
    // until bind has run again.
    target.tvTitle = null;
    target.tvPlayerYou = null;
    target.tvPlayerOpponent = null;
    target.tvScore = null;
    target.tvTurnInfo = null;
    target.rowOpponentInfo = null;
    target.tvOpponentInfoNameAge = null;
    target.tvOpponentInfoCountry = null;
    target.rowControls = null;
    // Only the list reference is dropped; the cell views keep their listeners until the views
    // themselves are discarded.
    target.cells = null;
  }
}
