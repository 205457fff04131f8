/*
 * Holds a login answer's token and user. Only getters are offered, so the values come from parsing
 * the reply.
 */
package com.selvevik.lite.app.rest.JSON;

/**
 * Answer of a login: the session token and the logged in user. Contact entries are read with it
 * too, for their "user".
 */
public class UserInfo {

    private String token;
    private User user;

    public String getToken() {
        return token;
    }

    public User getUser() {
        return user;
    }
}
