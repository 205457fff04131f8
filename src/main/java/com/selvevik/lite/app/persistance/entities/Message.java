/*
 * Stores one chat message as a DBFlow row keyed by mid, and looks up a chatroom's rows. The Type
 * and Status enums convert between typed values and the string and int kept in the type and status
 * columns. Both lookups scan values() in order and return null when nothing matches. copyTo
 * overwrites a second instance field by field, so a loaded row can take on another message's
 * content, including its mid.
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
 * A chat message. type holds a Type's desc; status a Status id (0 while not yet acknowledged). For
 * received images text is the saved file's path.
 */
@Table
public class Message extends BaseModel {

    /**
     * Each constant's desc is the exact string stored in the type column. Changing a desc makes
     * rows already saved with the old string map to null in getByDesc.
     */
    public enum Type {
        TEXT("text"),
        JPG("jpg"),
        PNG("png"),
        STICKER("sticker"),
        STATUS("status");

        private String desc;

        Type(String desc) {
            this.desc = desc;
        }

        public String getDesc() {
            return desc;
        }

        /**
         * null for an unknown desc.
         */
        public static Type getByDesc(String desc) {
            for (Type type : values()) {
                // type.desc, which is never null, is the receiver of equals. So a null desc
                // matches no constant, and getByDesc returns null instead of throwing.
                if (type.desc.equals(desc)) {
                    return type;
                }
            }
            return null;
        }
    }

    /**
     * The ids rise with delivery progress, from 1 to 3. The column's 0 (not yet acknowledged) has
     * no constant, so getById(0) returns null.
     */
    public enum Status {
        SERVER_RECEIVED(1),
        RECIPIENT_RECEIVED(2),
        RECIPIENT_SEEN(3);

        private int id;

        Status(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }

        /**
         * null for an unknown id.
         */
        public static Status getById(int id) {
            for (Status status : values()) {
                if (status.id == id) {
                    return status;
                }
            }
            return null;
        }
    }

    @Column
    @PrimaryKey
    String mid;

    @Column
    String chatroom_id;

    @Column
    String sender;

    @Column
    String receiver;

    @Column
    String type;

    @Column
    String text;

    /**
     * Holds a Status id or 0. Because the field is an int, a newly constructed Message starts at
     * 0.
     */
    @Column
    int status;

    @Column
    Date serverTime;

    @Column
    Date localTime;

    @Column
    Date senderTime;

    /**
     * The chatroom's messages, oldest first.
     */
    public static List<Message> getByChatroom(String chatroomID) {
        // chatroomID is bound as a query argument. Rows are sorted on localTime, so the order
        // follows this device's clock, not serverTime or senderTime.
        return new Select().from(Message.class).where("`chatroom_id` = ?", chatroomID).orderBy("`localTime`").queryList();
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getChatroom_id() {
        return chatroom_id;
    }

    public void setChatroom_id(String chatroom_id) {
        this.chatroom_id = chatroom_id;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public String getReceiver() {
        return receiver;
    }

    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public Date getServerTime() {
        return serverTime;
    }

    public void setServerTime(Date serverTime) {
        this.serverTime = serverTime;
    }

    public Date getLocalTime() {
        return localTime;
    }

    public void setLocalTime(Date localTime) {
        this.localTime = localTime;
    }

    public Date getSenderTime() {
        return senderTime;
    }

    public void setSenderTime(Date senderTime) {
        this.senderTime = senderTime;
    }

    /**
     * Copies every field into other.
     */
    public void copyTo(Message other) {
        // Every column is copied, including the primary key mid, so saving other afterwards writes
        // to the row with this message's mid. The Date fields are assigned by reference, so both
        // instances share the same Date objects.
        other.mid = mid;
        other.chatroom_id = chatroom_id;
        other.sender = sender;
        other.receiver = receiver;
        other.type = type;
        other.text = text;
        other.status = status;
        other.serverTime = serverTime;
        other.localTime = localTime;
        other.senderTime = senderTime;
    }
}
