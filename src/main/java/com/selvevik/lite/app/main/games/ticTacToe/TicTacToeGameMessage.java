/*
 * Pairs the common game message fields with a tic tac toe state, so one message carries the full
 * board, the players and the counters.
 */
package com.selvevik.lite.app.main.games.ticTacToe;

import com.selvevik.lite.app.main.games.GameMessage;
import com.selvevik.lite.app.persistance.entities.TicTacToeGameState;

/**
 * A game message carrying the whole board state after the sender's move.
 */
public class TicTacToeGameMessage extends GameMessage {

    private TicTacToeGameState gameState;

    public TicTacToeGameMessage(String _id,
                                String _chatroomID,
                                String _gameType,
                                boolean _isRandom,
                                String _timestamp,
                                TicTacToeGameState _gameState) {
        // The shared fields go to GameMessage, and only the state is kept here.
        super(_id, _chatroomID, _gameType, _isRandom, _timestamp);
        gameState = _gameState;
    }

    public TicTacToeGameState getGameState() {
        return gameState;
    }
}
