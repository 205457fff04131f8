/*
 * Carries one GameMessage through the bus to subscribers that handle incoming game moves.
 */
package com.selvevik.lite.app.main.games.busEvents;

import com.selvevik.lite.app.main.games.GameMessage;

public class GameMessageEvent {

    private GameMessage gameMessage;

    public GameMessageEvent(GameMessage gameMessage){
        this.gameMessage = gameMessage;
    }

    public GameMessage getGameMessage(){
        return gameMessage;
    }
}
