/*
 * Reports the result of an end-of-game check: whether the game is over, whether it was won, and an
 * int mark for the winning move.
 */
package com.selvevik.lite.app.main.games.ticTacToe;

public class GameOverOutput {

    private boolean isGameOver;
    private boolean wasWon;
    private int winingMoveMark;

    /**
     * Values are stored as given, and nothing ties wasWon or the mark to isGameOver.
     */
    public GameOverOutput(boolean _isGameOver, boolean _wasWon, int _winingMoveMark) {

        isGameOver = _isGameOver;
        wasWon = _wasWon;
        winingMoveMark = _winingMoveMark;
    }

    public boolean isGameOver() {
        return isGameOver;
    }

    public boolean wasWon() {
        return wasWon;
    }

    public int getWiningMoveMark() {
        return winingMoveMark;
    }
}
