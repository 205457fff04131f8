/*
 * Event payload pairing a User with an int position; both are set once in the constructor, with no
 * range check, and only read back.
 */
package com.selvevik.lite.app.main.search.busEvents;

import com.selvevik.lite.app.rest.JSON.User;

public class OpenMenuEvent {

    private User user;

    private int currentPosition;

    public OpenMenuEvent(User user, int currentPosition) {
        this.user = user;
        this.currentPosition = currentPosition;
    }

    public User getUser() {
        return user;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }
}
