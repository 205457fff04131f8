/*
 * Event payload holding one User, set in the constructor and only read back afterwards.
 */
package com.selvevik.lite.app.main.search.busEvents;

import com.selvevik.lite.app.rest.JSON.User;

public class AddContactEvent {

    private User user;

    public AddContactEvent(User user) {
        this.user = user;
    }

    public User getUser() {
        return user;
    }
}
