/*
 * Holds a chatroom ID and a game type string, set once in the constructor and read back through
 * getters.
 */
package com.selvevik.lite.app.main.randomGame.BusEvents;

public class RandomGameClosedEvent {

    private String gameType;
    private String chatroomID;

    /**
     * The argument order is chatroom ID first, then game type, which is the reverse of the field
     * declarations.
     */
    public RandomGameClosedEvent(String chatroomID, String gameType){
        this.chatroomID = chatroomID;
        this.gameType = gameType;
    }

    public String getChatroomID(){
        return chatroomID;
    }

    public String getGameType(){
        return gameType;
    }

}
