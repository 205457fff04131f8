/*
 * Holds the id and name of one game in a profile's likes, offered through getters only.
 */
package com.selvevik.lite.app.rest.JSON;

public class GameLikeJSON {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
