/*
 * Event payload pairing a User with an int index, both stored as given by the constructor and only
 * read back through getters.
 */
package com.selvevik.lite.app.main.search.busEvents;

import com.selvevik.lite.app.rest.JSON.User;

public class OpenProfileEvent {

    private User user;

    private int currentIndex;

    public OpenProfileEvent(User user, int currentIndex) {
        this.user = user;
        this.currentIndex = currentIndex;
    }

    public User getUser() {
        return user;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }
}
