/*
 * Pairs an opponent's uid with their Profile and exposes both through getters; the no-argument
 * constructor lets the parcel reader build an empty one and fill the fields.
 */
package com.selvevik.lite.app.main.games;

import com.selvevik.lite.app.rest.JSON.Profile;

import org.parceler.Parcel;

/**
 * A player of a game: the uid and the profile shown for them. Fields are package-private so the
 * Parcelable wrapper in this package can read and write them directly.
 */
@Parcel
public class GameOpponent {

    String uid;
    Profile profile;

    public GameOpponent() {
        // default constructor required for parcelable
    }

    public GameOpponent(String _uid, Profile _profile) {
        uid = _uid;
        profile = _profile;
    }

    public String getUid() {
        return uid;
    }

    public Profile getProfile() {
        return profile;
    }
}
