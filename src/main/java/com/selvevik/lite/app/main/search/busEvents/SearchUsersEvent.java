/*
 * Event payload wrapping a list of users; the constructor keeps the caller's list reference,
 * uncopied, and the getter returns it.
 */
package com.selvevik.lite.app.main.search.busEvents;

import com.selvevik.lite.app.rest.JSON.User;

import java.util.List;

public class SearchUsersEvent {

    private List<User> userList;

    public SearchUsersEvent(List<User> userList) {
        this.userList = userList;
    }

    public List<User> getUserList() {
        return userList;
    }
}
