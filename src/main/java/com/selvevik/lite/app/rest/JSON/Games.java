/*
 * Holds the number of games a profile has won; Profile.incrementGamesWon adds to it.
 */
package com.selvevik.lite.app.rest.JSON;

public class Games {

    private int won;

    public int getWon() {
        return won;
    }

    public void setWon(int won) {
        this.won = won;
    }
}
