/*
 * Holds one shared tic tac toe game state and changes it in place as moves are made, rounds end
 * and new rounds begin. setStartParameters must run first, because every other method reads
 * currentGameState without a null check. Each method rewrites the board, turn flags and counters
 * on that same object, so every holder of the object sees the change.
 */
package com.selvevik.lite.app.main.games.ticTacToe;

import com.selvevik.lite.app.persistance.entities.TicTacToeGameState;

import java.util.Date;

/**
 * Holds the state of the game on screen and applies moves to it. One game is played at a time, so
 * a single instance serves every game screen.
 */
public class TicTacToeGame {

    /**
     * Created lazily by getInstance and kept afterwards, so all callers share one game.
     */
    private static TicTacToeGame instance;

    private TicTacToeGameState currentGameState;

    private TicTacToeGame() {
    }

    /**
     * synchronized so that two threads calling at once cannot each build their own instance.
     */
    public static synchronized TicTacToeGame getInstance() {
        if (instance == null)
            instance = new TicTacToeGame();
        return instance;
    }

    /**
     * The given state becomes the game on screen; later moves change this same object.
     */
    public void setStartParameters(TicTacToeGameState gameState) {
        currentGameState = gameState;
    }

    public TicTacToeGameState getCurrentGameState() {
        return currentGameState;
    }

    /**
     * Marks the cell with my mark and hands the turn over. Nothing changes (false) when the game is
     * over, it is not my turn or the cell is taken.
     */
    public boolean makeMove(int index) {
        TicTacToeGameState state = currentGameState;
        if (state.isGameOver() || !state.getPlayerMe().isMyTurn() || index < 0 || state.getValues()[index] != 0)
            return false;
        state.getValues()[index] = state.getPlayerMe().getMark();
        state.setLastMoveIndex(index);
        state.setMoveCt(state.getMoveCt() + 1);
        state.setTimeStamp(new Date());
        state.getPlayerMe().setMyTurn(false);
        state.getPlayerOpponent().setMyTurn(true);
        return true;
    }

    /**
     * Ends the round: nobody has the turn and the winner, if any, is marked as the last round's.
     */
    public void setGameOver(GameOverOutput output) {
        TicTacToeGameState state = currentGameState;
        state.setGameOver(true);
        state.getPlayerMe().setMyTurn(false);
        state.getPlayerOpponent().setMyTurn(false);
        // A draw has wasWon false, so both flags end false. A win by mark 2 sets only the flag of
        // the player who plays circle.
        state.getPlayerMe().setWonLastRound(output.wasWon() && output.getWiningMoveMark() == state.getPlayerMe().getMark());
        state.getPlayerOpponent().setWonLastRound(output.wasWon() && output.getWiningMoveMark() == state.getPlayerOpponent().getMark());
    }

    /**
     * Starts the next round on the same players: the one who played circle now plays cross and
     * moves first.
     */
    public void newRound() {
        TicTacToeGameState state = currentGameState;
        TicTacToePlayer me = state.getPlayerMe(), opponent = state.getPlayerOpponent();
        boolean iStart = !me.isCross();
        me.setCross(iStart);
        opponent.setCross(!iStart);
        me.setMyTurn(iStart);
        opponent.setMyTurn(!iStart);
        state.setValues(new int[] { 0, 0, 0, 0, 0, 0, 0, 0, 0 });
        // -1 means no move has been made yet in this round.
        state.setLastMoveIndex(-1);
        state.setMoveCt(0);
        state.setGameOver(false);
        state.setTimeStamp(new Date());
    }
}
