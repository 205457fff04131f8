/*
 * Event payload carrying a user list and a scroll index together; both are stored as given.
 */
package com.selvevik.lite.app.main.search.busEvents;

import com.selvevik.lite.app.rest.JSON.User;

import java.util.List;

public class SaveSearchStateEvent {

    private List<User> userList;

    private int scrollIndex;

    public SaveSearchStateEvent(List<User> userList, int scrollIndex) {
        // Stores the caller's list reference without copying, so later changes to that list are
        // visible through getUserList.
        this.userList = userList;
        this.scrollIndex = scrollIndex;
    }

    public List<User> getUserList() {
        return userList;
    }

    public int getScrollIndex() {
        return scrollIndex;
    }
}
