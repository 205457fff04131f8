/*
 * Carries a game opponent together with the game properties as one object; both are set only by
 * the constructor and read back through getters, since there are no setters.
 */
package com.selvevik.lite.app.main.randomGame.BusEvents;

import com.selvevik.lite.app.main.games.GameOpponent;
import com.selvevik.lite.app.main.games.GameProperties;

public class EnterRandomGameEvent {

    private GameOpponent gameOpponent;
    private GameProperties gameProperties;

    public EnterRandomGameEvent(GameOpponent gameOpponent, GameProperties gameProperties ){
        this.gameOpponent = gameOpponent;
        this.gameProperties = gameProperties;
    }

    public GameOpponent getGameOpponent(){
        return gameOpponent;
    }

    public GameProperties getGameProperties(){
        return gameProperties;
    }
}
