/*
 * Forms an immutable base record for a game message, made of an id, chat room, game type, random
 * flag and timestamp. The fields are protected, so subclasses can read them directly.
 */
package com.selvevik.lite.app.main.games;

import java.io.Serializable;

public class GameMessage implements Serializable {

    /**
     * These six string keys line up one to one with the fields below, and this class itself never
     * reads them.
     */
    public static final String ID = "msgid";
    public static final String CHATROOM_ID = "idchat";
    public static final String GAME_TYPE = "gameType";
    public static final String IS_RANDOM = "isGameRandom";
    public static final String DATA = "msg";
    public static final String TIME_STAMP = "ts";

    protected String id;
    protected String chatroomID;
    protected String gameType;
    protected boolean isRandom;
    /**
     * The timestamp is kept as a String and is never parsed into a number or date here.
     */
    protected String timestamp;

    public GameMessage(String _id,
                       String _chatroomID,
                       String _gameType,
                       boolean _isRandom,
                       String _timestamp) {
        id = _id;
        chatroomID = _chatroomID;
        gameType = _gameType;
        isRandom = _isRandom;
        timestamp = _timestamp;
    }

    public String getId() {
        return id;
    }

    public String getChatroomID() {
        return chatroomID;
    }

    public String getGameType() {
        return gameType;
    }

    public boolean isRandom() {
        return isRandom;
    }

    public String getTimestamp() {
        return timestamp;
    }
}
