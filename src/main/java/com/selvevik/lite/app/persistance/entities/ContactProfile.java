/*
 * DBFlow row holding a contact's stored profile: text and picture fields, age, location, and three
 * win counters. It is also marked as a ModelContainer. The liked music and games are kept in
 * MusicLike and GameLike rows whose profile_id equals pid, and are fetched by a query on each
 * call.
 */
package com.selvevik.lite.app.persistance.entities;

import com.raizlabs.android.dbflow.annotation.Column;
import com.raizlabs.android.dbflow.annotation.ModelContainer;
import com.raizlabs.android.dbflow.annotation.PrimaryKey;
import com.raizlabs.android.dbflow.annotation.Table;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.structure.BaseModel;

import java.util.List;

/**
 * A contact's profile: pid is the contact's id, contact_id the contact's user id. Besides the
 * contact's own win count it keeps the games won between the contact and this user.
 */
@ModelContainer
@Table
public class ContactProfile extends BaseModel {

    /**
     * Matches Contact.id, which is the value Contact.getContactProfile looks up.
     */
    @Column
    @PrimaryKey
    String pid;

    @Column
    String contact_id;

    @Column
    String displayName;

    @Column
    String shout;

    @Column
    String profilePicture;

    @Column
    String otherPicture1;

    @Column
    String otherPicture2;

    @Column
    String otherPicture3;

    /**
     * An int column, so an age that was never set reads as 0.
     */
    @Column
    int age;

    @Column
    String location;

    @Column
    String about;

    /**
     * The contact's overall win count. Contact.convertToUser copies only this counter into Games.
     */
    @Column
    int gamesWon_general;

    @Column
    int gamesWonWithMe;

    @Column
    int gamesWonAgainstHim;

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setContact_id(String contact_id) {
        this.contact_id = contact_id;
    }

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

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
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

    public int getGamesWon_general() {
        return gamesWon_general;
    }

    public void setGamesWon_general(int gamesWon_general) {
        this.gamesWon_general = gamesWon_general;
    }

    /**
     * Raises the field in memory by one. The stored row keeps its old value until the model is
     * saved again.
     */
    public void incrementeGamesWonGeneral() {
        gamesWon_general++;
    }

    /**
     * Games the contact won against this user.
     */
    public int getGamesWonWithMe() {
        return gamesWonWithMe;
    }

    public void incrementeGamesWonWithMe() {
        gamesWonWithMe++;
    }

    /**
     * Games this user won against the contact.
     */
    public int getGamesWonAgainstHim() {
        return gamesWonAgainstHim;
    }

    /**
     * Like the other counters, this changes memory only until the model is saved.
     */
    public void incrementeGamesWonGainstHim() {
        gamesWonAgainstHim++;
    }

    /**
     * Queries the MusicLike rows whose profile_id equals pid on every call, so the list reflects
     * the table at that moment.
     */
    public List<MusicLike> getMusicLikes() {
        return new Select().from(MusicLike.class).where("`profile_id` = ?", pid).queryList();
    }

    /**
     * GameLike equality looks only at facebookID, so likes from different profiles can compare
     * equal when mixed in one collection.
     */
    public List<GameLike> getGameLikes() {
        return new Select().from(GameLike.class).where("`profile_id` = ?", pid).queryList();
    }
}
