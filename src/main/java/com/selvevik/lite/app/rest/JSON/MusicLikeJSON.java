/*
 * Holds one music entry from a profile's likes (id, name and genre), offered through getters only.
 */
package com.selvevik.lite.app.rest.JSON;

public class MusicLikeJSON {

    private String id;
    private String name;
    private String genre;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getGenre() {
        return genre;
    }
}
