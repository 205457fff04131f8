/*
 * Lists what a game host must do: show an opponent profile, handle game messages, and start
 * another random game.
 */
package com.selvevik.lite.app.main.games;

import com.selvevik.lite.app.main.games.busEvents.GameMessageEvent;
import com.selvevik.lite.app.persistance.entities.Contact;

public interface GameContainer {

    void setProfileFragment(GameOpponent opponent, Contact.ContactRelation relation);

    void handleGameMessage(GameMessageEvent event);

    void playNextRandomGame();

}
