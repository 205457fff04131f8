/*
 * Builds a fresh TicTacToeGameState from nine cell values and reads the GameOverOutput flags that
 * GameHelper.checkTicTacToeGameOver returns. Cells are read row by row from index 0, with 0
 * meaning a free cell and 1 or 2 a player's mark.
 */
package com.selvevik.lite.app.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.selvevik.lite.app.main.games.ticTacToe.GameOverOutput;
import com.selvevik.lite.app.persistance.entities.TicTacToeGameState;

import org.junit.Test;

/**
 * The tic tac toe rules that the game screens and GameEvents' win counters rest on.
 */
public class GameHelperTest {

    private static GameOverOutput check(int... values) {
        TicTacToeGameState state = new TicTacToeGameState();
        state.setValues(values);
        return GameHelper.checkTicTacToeGameOver(state);
    }

    private static void assertWon(GameOverOutput output, int mark) {
        assertTrue(output.isGameOver());
        assertTrue(output.wasWon());
        assertEquals(mark, output.getWiningMoveMark());
    }

    @Test
    public void threeEqualMarksInARowColumnOrDiagonalWin() {
        // The middle row (indices 3 to 5) holds 2s. The top row of three 0s must not count as a
        // line, or the winning mark would come out as 0.
        assertWon(check(0, 0, 0,
                        2, 2, 2,
                        1, 1, 0), 2);
        // Middle column, indices 1, 4 and 7.
        assertWon(check(1, 2, 0,
                        1, 2, 0,
                        0, 2, 1), 2);
        // Main diagonal, indices 0, 4 and 8.
        assertWon(check(1, 2, 0,
                        2, 1, 0,
                        0, 0, 1), 1);
        // Other diagonal, indices 2, 4 and 6.
        assertWon(check(2, 2, 1,
                        0, 1, 0,
                        1, 0, 0), 1);
    }

    @Test
    public void fullBoardWithoutALineIsADraw() {
        // The board is full and no line holds three equal marks; for example, the middle column is
        // 2, 2, 1.
        GameOverOutput output = check(1, 2, 1,
                                      1, 2, 2,
                                      2, 1, 1);
        assertTrue(output.isGameOver());
        assertFalse(output.wasWon());
    }

    @Test
    public void gameGoesOnWhileCellsAreFreeAndNoLineIsComplete() {
        GameOverOutput output = check(1, 2, 1,
                                      0, 2, 0,
                                      0, 1, 0);
        assertFalse(output.isGameOver());
        assertFalse(output.wasWon());
        // An empty board is not over, so no all-0 line is taken as a win.
        assertFalse(check(0, 0, 0, 0, 0, 0, 0, 0, 0).isGameOver());
    }

    @Test
    public void gameIdsOfKnownAndUnknownTypes() {
        // This is the same string a game message carries as its gameType.
        assertEquals(0, GameHelper.getGameID("tic tac toe"));
        assertEquals(-1, GameHelper.getGameID("chess"));
    }
}
