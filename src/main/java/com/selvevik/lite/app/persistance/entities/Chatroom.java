/*
 * DBFlow table of chatrooms, keyed by id and holding a display name. The members are not stored
 * here but looked up in ChatroomMember.
 */
package com.selvevik.lite.app.persistance.entities;

import com.raizlabs.android.dbflow.annotation.Column;
import com.raizlabs.android.dbflow.annotation.PrimaryKey;
import com.raizlabs.android.dbflow.annotation.Table;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.structure.BaseModel;

import java.util.List;

@Table
public class Chatroom extends BaseModel {

    @Column
    @PrimaryKey
    String id;

    @Column
    String displayName;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    /**
     * Runs a new query on every call and returns the members whose chatroom_id equals this id.
     */
    public List<ChatroomMember> getChatroomMembers() {
        return new Select().from(ChatroomMember.class).where("`chatroom_id` = ?", id).queryList();
    }
}
