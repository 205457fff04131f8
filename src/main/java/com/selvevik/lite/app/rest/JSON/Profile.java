/*
 * Carries a user's profile in the shape of its JSON. Names, pictures and text are plain strings,
 * while age, games and likes are nested objects. Age and likes sit inside a generic Value wrapper.
 * games is created on demand when a win is counted. likes is the only field without a setter.
 */
package com.selvevik.lite.app.rest.JSON;

import java.util.List;

/**
 * A user's profile. Age and likes come wrapped, as {"value": ...}.
 */
public class Profile {

    private String displayName;
    private String shout;
    private String profilePicture;
    private String otherPicture1;
    private String otherPicture2;
    private String otherPicture3;
    /**
     * Wrapped so that age serializes as {"value": n}. The field is null when the JSON carried no
     * age.
     */
    private Value<Integer> age;
    private String location;
    private String about;
    private Games games;
    private Value<Likes> likes;

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getShout() {
        return shout;
    }

    public void setShout(String shout) {
        this.shout = shout;
    }

    public String getProfilePicture() {
        return profilePicture;
    }

    public void setProfilePicture(String profilePicture) {
        this.profilePicture = profilePicture;
    }

    public String getOtherPicture1() {
        return otherPicture1;
    }

    public void setOtherPicture1(String otherPicture1) {
        this.otherPicture1 = otherPicture1;
    }

    public String getOtherPicture2() {
        return otherPicture2;
    }

    public void setOtherPicture2(String otherPicture2) {
        this.otherPicture2 = otherPicture2;
    }

    public String getOtherPicture3() {
        return otherPicture3;
    }

    public void setOtherPicture3(String otherPicture3) {
        this.otherPicture3 = otherPicture3;
    }

    public Value<Integer> getAge() {
        return age;
    }

    /**
     * Takes a plain int and wraps it, replacing any earlier Value instance rather than changing
     * it.
     */
    public void setAge(int age) {
        this.age = new Value<>(age);
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getAbout() {
        return about;
    }

    public void setAbout(String about) {
        this.about = about;
    }

    public Games getGames() {
        return games;
    }

    public void setGames(Games games) {
        this.games = games;
    }

    public void incrementGamesWon() {
        // Creates Games when it is absent, so the first win on a profile without games gives won =
        // 1.
        if (games == null) {
            games = new Games();
        }
        games.setWon(games.getWon() + 1);
    }

    public Value<Likes> getLikes() {
        return likes;
    }

    /**
     * A generic holder for one value. The field named value is what maps to the "value" key.
     */
    public static class Value<T> {
        private T value;

        public Value(T value) {
            this.value = value;
        }

        public T getValue() {
            return value;
        }
    }

    /**
     * The payload inside likes' Value: separate lists of music and game entries. Either list is
     * null when its key is absent from the JSON.
     */
    public static class Likes {
        private List<MusicLikeJSON> music;
        private List<GameLikeJSON> games;

        public List<MusicLikeJSON> getMusic() {
            return music;
        }

        public List<GameLikeJSON> getGames() {
            return games;
        }
    }
}
