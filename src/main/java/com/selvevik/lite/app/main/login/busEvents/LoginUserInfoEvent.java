/*
 * Event wrapping one UserInfo reference passed in at construction and returned as is by its
 * getter.
 */
package com.selvevik.lite.app.main.login.busEvents;

import com.selvevik.lite.app.rest.JSON.UserInfo;

public class LoginUserInfoEvent {

    private UserInfo userInfo;

    public LoginUserInfoEvent(UserInfo _userInfo) {
        userInfo = _userInfo;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }
}
