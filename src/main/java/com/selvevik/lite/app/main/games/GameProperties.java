/*
 * Holds the settings of one game: its numeric id, chat room, whether it was random, and which user
 * moves first. It is Serializable and is also marked for Parceler, whose wrapper class reads and
 * writes the package-private fields directly. For that reason, the no-argument constructor and the
 * field names have to stay.
 */
package com.selvevik.lite.app.main.games;

import java.io.Serializable;

import org.parceler.Parcel;

@Parcel
public class GameProperties implements Serializable {

    int gameID;
    String chatroomID;
    boolean isRandom;
    String firstMoveUID;

    public GameProperties() {
        // default constructor required for parcelable
    }

    /**
     * With this constructor firstMoveUID stays null until setFirstMoveUID is called.
     */
    public GameProperties(int _gameID, String _chatroomID, boolean _isRandom) {
        gameID = _gameID;
        chatroomID = _chatroomID;
        isRandom = _isRandom;
    }

    public GameProperties(int _gameID, String _chatroomID, boolean _isRandom, String _firstMoveUID) {
        this(_gameID, _chatroomID, _isRandom);
        firstMoveUID = _firstMoveUID;
    }

    public int getGameID() {
        return gameID;
    }

    public void setChatroomID(String chatroomID) {
        this.chatroomID = chatroomID;
    }

    public String getChatroomID() {
        return chatroomID;
    }

    public boolean getIsRandom() {
        return isRandom;
    }

    public void setFirstMoveUID(String _firstMoveUID) {
        firstMoveUID = _firstMoveUID;
    }

    public String getFirstMoveUID() {
        return firstMoveUID;
    }

    @Override
    public String toString() {
        // Null strings print as _NULL, so gameID 3 with no first mover yields a line reading
        // "firstMoveUID: _NULL".
        return "gameID: " + String.valueOf(gameID)
                + "\nchatroomID: " + ((chatroomID == null) ? "_NULL" : chatroomID)
                + "\nfirstMoveUID: " + ((firstMoveUID == null) ? "_NULL" : firstMoveUID)
                + "\nisRandom: " + String.valueOf(isRandom);
    }
}
