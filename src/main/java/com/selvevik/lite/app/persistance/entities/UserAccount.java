/*
 * Persists the device's logged-in account, keyed by uid. Its lookups query the Contact table for
 * rows whose user_account_id equals that uid. The three lookups differ only in their filter and
 * ordering, and each runs a fresh query on every call.
 */
package com.selvevik.lite.app.persistance.entities;

import com.raizlabs.android.dbflow.annotation.Column;
import com.raizlabs.android.dbflow.annotation.PrimaryKey;
import com.raizlabs.android.dbflow.annotation.Table;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.structure.BaseModel;

import java.util.Date;
import java.util.List;

/**
 * The logged in user on this device; its contacts carry its uid in user_account_id.
 */
@Table
public class UserAccount extends BaseModel {

    @Column
    @PrimaryKey
    String uid;

    @Column
    Date lastSeen;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setLastSeen(Date lastSeen) {
        this.lastSeen = lastSeen;
    }

    /**
     * Newest last message first; contacts without one come last.
     */
    public List<Contact> getContacts() {
        // `lastMsgTime` IS NULL evaluates to 0 for dated contacts and 1 for undated ones, so dated
        // contacts sort first. DESC then orders those dated contacts newest first.
        return new Select().from(Contact.class).where("`user_account_id` = ?", uid)
                .orderBy("`lastMsgTime` IS NULL, `lastMsgTime` DESC").queryList();
    }

    /**
     * The contact with the user id uid, or null.
     */
    public Contact getContact(String uid) {
        // The parameter shadows the field: this.uid is the account and uid is the contact's user
        // id. querySingle returns the first matching row.
        return new Select().from(Contact.class).where("`user_account_id` = ? AND `cid` = ?", this.uid, uid).querySingle();
    }

    /**
     * The contact with the contact (relation) id, or null.
     */
    public Contact getContactByID(String id) {
        return new Select().from(Contact.class).where("`user_account_id` = ? AND `id` = ?", uid, id).querySingle();
    }
}
