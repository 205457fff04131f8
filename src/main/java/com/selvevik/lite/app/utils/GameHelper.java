/*
 * Maps game type names to numeric ids by their position in a list, and judges a tic tac toe board.
 * checkTicTacToeGameOver reads the board through TicTacToeGameState.getValues, so the state's JSON
 * must be present or already decoded.
 */
package com.selvevik.lite.app.utils;

import com.selvevik.lite.app.main.games.ticTacToe.GameOverOutput;
import com.selvevik.lite.app.persistance.entities.TicTacToeGameState;

import java.util.Arrays;
import java.util.List;

/**
 * Game ids and the tic tac toe rules.
 */
public class GameHelper {

    /**
     * A game's id is its position here.
     */
    private static final List<String> GAMES = Arrays.asList("tic tac toe");

    /**
     * The eight lines of the 3x3 board, as cell indices: rows, columns, diagonals.
     */
    private static final int[][] LINES = {
            {0, 1, 2}, {3, 4, 5}, {6, 7, 8},
            {0, 3, 6}, {1, 4, 7}, {2, 5, 8},
            {0, 4, 8}, {2, 4, 6}};

    /**
     * -1 for an unknown game type.
     */
    public static int getGameID(String gameType) {
        // "tic tac toe" gives 0. The name must match exactly, including case and spaces.
        return GAMES.indexOf(gameType);
    }

    /**
     * Won when a line holds three equal marks (the mark is returned); a full board without one is
     * a draw; otherwise the game goes on.
     */
    public static GameOverOutput checkTicTacToeGameOver(TicTacToeGameState gameState) {
        int[] values = gameState.getValues();
        for (int[] line : LINES) {
            // Requiring a non-zero first cell stops three empty cells from counting as a line. For
            // example, values {1,1,1,0,0,0,0,0,0} return a win with mark 1 on the first line
            // checked.
            int mark = values[line[0]];
            if (mark != 0 && mark == values[line[1]] && mark == values[line[2]]) {
                return new GameOverOutput(true, true, mark);
            }
        }
        // Reached only when no line is won; any 0 means moves remain. LINES indexes cells up to 8,
        // so the board must hold nine cells.
        for (int value : values) {
            if (value == 0) {
                return new GameOverOutput(false, false, 0);
            }
        }
        return new GameOverOutput(true, false, 0);
    }
}
