/*
 * DBFlow row for one contact of one user account, holding presence, the last message and a sync
 * time. The relation is stored as an int and mapped through ContactRelation. Related data lives in
 * other tables and is fetched by a query on each call: ChatroomMember rows by the contact's user
 * id and account, and ContactProfile by the contact id. convertToUser builds a User from these
 * pieces.
 */
package com.selvevik.lite.app.persistance.entities;

import com.raizlabs.android.dbflow.annotation.Column;
import com.raizlabs.android.dbflow.annotation.PrimaryKey;
import com.raizlabs.android.dbflow.annotation.Table;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.structure.BaseModel;
import com.selvevik.lite.app.persistance.SimpleCrudHelper;
import com.selvevik.lite.app.rest.JSON.Games;
import com.selvevik.lite.app.rest.JSON.Profile;
import com.selvevik.lite.app.rest.JSON.User;

import java.util.Date;
import java.util.List;

/**
 * A contact of a user account: id is the server's contact (relation) id, cid the contact's user
 * id. lastMsg, lastMsgTime and decoration ("BOLD", "BLUE", comma separated) drive the list row.
 */
@Table
public class Contact extends BaseModel {

    /**
     * Each constant has a fixed int id, and that id is what the relation column stores, so
     * changing an id changes how stored rows read.
     */
    public enum ContactRelation {
        FRIENDS(0),
        REQUESTED(1),
        UNKNOWN(2);

        private int id;

        ContactRelation(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }

        /**
         * UNKNOWN for an id that matches no relation.
         */
        public static ContactRelation getById(int id) {
            // Linear search over the constants. For example, getById(1) gives REQUESTED and
            // getById(5) gives UNKNOWN.
            for (ContactRelation relation : values()) {
                if (relation.id == id) {
                    return relation;
                }
            }
            return UNKNOWN;
        }
    }

    @Column
    @PrimaryKey
    String id;

    @Column
    String cid;

    @Column
    String displayName;

    /**
     * Raw relation id. Any int is accepted here, and getRelationValue turns ids it does not know
     * into UNKNOWN.
     */
    @Column
    int relation;

    @Column
    String onlineStatus;

    @Column
    Date lastSeen;

    @Column
    String lastMsg;

    @Column
    Date lastMsgTime;

    @Column
    String decoration;

    @Column
    int appVersion;

    @Column
    String user_account_id;

    @Column
    Date lastUpdated;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public int getRelation() {
        return relation;
    }

    public void setRelation(int relation) {
        this.relation = relation;
    }

    public ContactRelation getRelationValue() {
        return ContactRelation.getById(relation);
    }

    /**
     * Stores the constant's id, so setRelationValue(FRIENDS) writes 0.
     */
    public void setRelationValue(ContactRelation relation) {
        this.relation = relation.getId();
    }

    public String getOnlineStatus() {
        return onlineStatus;
    }

    public void setOnlineStatus(String onlineStatus) {
        this.onlineStatus = onlineStatus;
    }

    public void setLastSeen(Date lastSeen) {
        this.lastSeen = lastSeen;
    }

    public String getLastMsg() {
        return lastMsg;
    }

    public void setLastMsg(String lastMsg) {
        this.lastMsg = lastMsg;
    }

    public Date getLastMsgTime() {
        return lastMsgTime;
    }

    public void setLastMsgTime(Date lastMsgTime) {
        this.lastMsgTime = lastMsgTime;
    }

    public String getDecoration() {
        return decoration;
    }

    public void setDecoration(String decoration) {
        this.decoration = decoration;
    }

    public int getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(int appVersion) {
        this.appVersion = appVersion;
    }

    public void setUser_account_id(String user_account_id) {
        this.user_account_id = user_account_id;
    }

    public Date getLastUpdated() {
        return lastUpdated;
    }

    public void setLastUpdated(Date lastUpdated) {
        this.lastUpdated = lastUpdated;
    }

    /**
     * The chatrooms this account shares with the contact.
     */
    public List<ChatroomMember> getChatroomMembers() {
        // Matches on cid, the contact's user id, rather than on id, and also on the account, so
        // chatrooms under other accounts are left out.
        return new Select().from(ChatroomMember.class)
                .where("`contact_id` = ? AND `user_account_id` = ?", cid, user_account_id).queryList();
    }

    /**
     * The stored profile (its pid is this contact's id), or null.
     */
    public ContactProfile getContactProfile() {
        // Looks up ContactProfile by its pid column using this contact's id. A query runs on every
        // call.
        return SimpleCrudHelper.getByColumn(ContactProfile.class, "pid", id);
    }

    /**
     * The contact as a User, with the stored profile when there is one.
     */
    public User convertToUser() {
        User user = new User();
        user.setUid(cid);
        user.setDisplayname(displayName);
        // Without a stored profile, the User has only its uid and display name set.
        ContactProfile contactProfile = getContactProfile();
        if (contactProfile != null) {
            Profile profile = new Profile();
            // The profile's name comes from the contact row, not from the stored profile's
            // displayName.
            profile.setDisplayName(displayName);
            profile.setShout(contactProfile.getShout());
            profile.setProfilePicture(contactProfile.getProfilePicture());
            profile.setOtherPicture1(contactProfile.getOtherPicture1());
            profile.setOtherPicture2(contactProfile.getOtherPicture2());
            profile.setOtherPicture3(contactProfile.getOtherPicture3());
            profile.setAge(contactProfile.getAge());
            profile.setLocation(contactProfile.getLocation());
            profile.setAbout(contactProfile.getAbout());
            // Only the general win count goes into Games. The wins between the contact and this
            // user are not carried over.
            Games games = new Games();
            games.setWon(contactProfile.getGamesWon_general());
            profile.setGames(games);
            user.setProfile(profile);
        }
        return user;
    }
}
