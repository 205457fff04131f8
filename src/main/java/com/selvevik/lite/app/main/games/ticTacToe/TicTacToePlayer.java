/*
 * Describes one player: their identity, the game chat they belong to, whether they play cross,
 * whether they hold the turn and whether they won the last round. It is Serializable, so Java
 * serialization can write it out.
 */
package com.selvevik.lite.app.main.games.ticTacToe;

import java.io.Serializable;

/**
 * One side of a tic tac toe game. The player who starts plays cross; a cell holds the mark of the
 * player who took it (0 while free).
 */
public class TicTacToePlayer implements Serializable {

    public static final int MARK_CROSS = 1;
    public static final int MARK_CIRCLE = 2;

    private String uid;
    private String displayName;
    private String gameChatroomId;
    /**
     * Only the cross or circle choice is stored. getMark derives the board mark from it.
     */
    private boolean isCross;
    /**
     * Stays false until setMyTurn is called, because the constructor leaves it at its default.
     */
    private boolean myTurn;
    private String photoURL;
    private boolean wonLastRound;

    public TicTacToePlayer(String _uid, String _displayName, String _gameChatroomId, boolean _isCross) {
        uid = _uid;
        displayName = _displayName;
        gameChatroomId = _gameChatroomId;
        isCross = _isCross;
    }

    public String getUid() {
        return uid;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getGameChatroomId() {
        return gameChatroomId;
    }

    public boolean isCross() {
        return isCross;
    }

    public void setCross(boolean _isCross) {
        isCross = _isCross;
    }

    /**
     * Cross gives 1 and circle gives 2. These are the values written into board cells, where 0
     * means the cell is free.
     */
    public int getMark() {
        return isCross ? MARK_CROSS : MARK_CIRCLE;
    }

    public boolean isMyTurn() {
        return myTurn;
    }

    public void setMyTurn(boolean _myTurn) {
        myTurn = _myTurn;
    }

    public String getPhotoURL() {
        return photoURL;
    }

    public void setPhotoURL(String _photoURL) {
        photoURL = _photoURL;
    }

    public boolean getWonLastRound() {
        return wonLastRound;
    }

    public void setWonLastRound(boolean _wonLastRound) {
        wonLastRound = _wonLastRound;
    }
}
