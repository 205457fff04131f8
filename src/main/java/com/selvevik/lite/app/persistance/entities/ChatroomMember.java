/*
 * DBFlow link table between chatrooms and contacts.
 */
package com.selvevik.lite.app.persistance.entities;

import com.raizlabs.android.dbflow.annotation.Column;
import com.raizlabs.android.dbflow.annotation.PrimaryKey;
import com.raizlabs.android.dbflow.annotation.Table;
import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * Links a chatroom to a contact (by uid) under one user account; the three together are the key.
 */
@Table
public class ChatroomMember extends BaseModel {

    /**
     * With three key columns, saving the same chatroom, contact and account again reaches the same
     * row, while a different account gives a new row. Only chatroom_id has a getter; the other
     * columns are written through setters and read by queries.
     */
    @Column
    @PrimaryKey
    String chatroom_id;

    @Column
    @PrimaryKey
    String contact_id;

    @Column
    @PrimaryKey
    String user_account_id;

    public String getChatroom_id() {
        return chatroom_id;
    }

    public void setChatroom_id(String chatroom_id) {
        this.chatroom_id = chatroom_id;
    }

    public void setContact_id(String contact_id) {
        this.contact_id = contact_id;
    }

    public void setUser_account_id(String user_account_id) {
        this.user_account_id = user_account_id;
    }
}
