/*
 * Checks TicTacToeGame against one shared TicTacToeGameState. Each test builds a fresh empty board
 * with me to move and binds it to the game, then drives moves or a finished board through the
 * game. The game writes into the same state object the test holds, so every assertion reads that
 * state rather than the game.
 */
package com.selvevik.lite.app.main.games.ticTacToe;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.selvevik.lite.app.persistance.entities.TicTacToeGameState;
import com.selvevik.lite.app.utils.GameHelper;

import org.junit.Before;
import org.junit.Test;

/**
 * The move rules the game screens rest on: only a free cell in my turn takes my mark, a finished
 * round names its winner, and the next round is opened by the one who played circle.
 */
public class TicTacToeGameTest {

    private TicTacToeGame game;
    private TicTacToeGameState state;

    @Before
    public void newGame() {
        state = new TicTacToeGameState();
        state.setPlayerMe(new TicTacToePlayer("me", "Me", "room", true));
        state.setPlayerOpponent(new TicTacToePlayer("you", "You", "room", false));
        state.getPlayerMe().setMyTurn(true);
        state.setValues(new int[9]);
        state.setLastMoveIndex(-1);
        // getInstance hands back one shared game, so setStartParameters must run before every test
        // to point it at this test's fresh state.
        game = TicTacToeGame.getInstance();
        game.setStartParameters(state);
    }

    @Test
    public void onlyAFreeCellInMyTurnTakesMyMark() {
        assertTrue(game.makeMove(4));
        assertEquals(TicTacToePlayer.MARK_CROSS, state.getValues()[4]);
        assertEquals(1, state.getMoveCt());
        assertEquals(4, state.getLastMoveIndex());
        assertFalse(state.getPlayerMe().isMyTurn());
        assertTrue(state.getPlayerOpponent().isMyTurn());
        assertFalse("not my turn", game.makeMove(0));

        // Giving the turn back isolates the taken-cell rule, and the refused moves must leave the
        // move count at 1.
        state.getPlayerMe().setMyTurn(true);
        assertFalse("cell taken", game.makeMove(4));
        state.setGameOver(true);
        assertFalse("round over", game.makeMove(0));
        assertEquals(1, state.getMoveCt());
    }

    @Test
    public void aFinishedRoundNamesItsWinnerAndTheCircleOpensTheNext() {
        // The only complete line on this board is the top row of 2s, and the test expects that
        // line to count as the opponent's win.
        state.setValues(new int[]{2, 2, 2, 1, 1, 0, 1, 0, 0});
        game.setGameOver(GameHelper.checkTicTacToeGameOver(state));
        assertTrue(state.isGameOver());
        assertTrue(state.getPlayerOpponent().getWonLastRound());
        assertFalse(state.getPlayerMe().getWonLastRound());
        assertFalse(state.getPlayerMe().isMyTurn() || state.getPlayerOpponent().isMyTurn());

        // Me placed the cross mark in the first round, so after newRound the opponent holds cross
        // and moves first on an emptied board.
        game.newRound();
        assertArrayEquals(new int[9], state.getValues());
        assertFalse(state.isGameOver());
        assertEquals(0, state.getMoveCt());
        assertTrue(state.getPlayerOpponent().isCross() && state.getPlayerOpponent().isMyTurn());
        assertFalse(state.getPlayerMe().isCross() || state.getPlayerMe().isMyTurn());
    }
}
