/*
 * Describes a notification waiting to be shown: its kind from the nested NotificationType enum,
 * plus optional chatroom, contact, display name, avatar bitmap, text and date-time values. The
 * short constructor sets only the kind and leaves every other field null; the long one delegates
 * to it and then fills the rest.
 */
package com.selvevik.lite.app.sockets.busEvents;

import android.graphics.Bitmap;

public class NotificationPendingEvent {

    private NotificationType notificationType;
    private String chatroomID;
    private String text;
    private String displayName;
    private String contactID;
    private Bitmap avatar;
    private String dateTime;

    public NotificationPendingEvent(NotificationType notificationType) {
        this.notificationType = notificationType;
    }

    /**
     * Parameter order differs from field order: contactID comes before displayName, and avatar
     * comes before text, so callers must follow this signature exactly.
     */
    public NotificationPendingEvent(NotificationType notificationType, String chatroomID, String contactID,
                                    String displayName, Bitmap avatar, String text, String dateTime) {
        this(notificationType);
        this.chatroomID = chatroomID;
        this.contactID = contactID;
        this.text = text;
        this.displayName = displayName;
        this.avatar = avatar;
        this.dateTime = dateTime;
    }

    public NotificationType getNotificationType() {
        return notificationType;
    }

    public String getChatroomID() {
        return chatroomID;
    }

    public String getText() {
        return text;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getContactID() {
        return contactID;
    }

    public Bitmap getAvatar() {
        return avatar;
    }

    public String getDateTime() {
        return dateTime;
    }

    public enum NotificationType {
        MESSAGE(0),
        GAME(1),
        CONTACT(2);

        private int id;
        /**
         * Each constant stores an explicit numeric id rather than using ordinal(), so getId stays
         * the same if the constants are reordered.
         */
        NotificationType(int id) {
            this.id = id;
        }

        public int getId() { return id; }

        /**
         * Linear search over values(): getById(2) returns CONTACT, while an id with no match, such
         * as 3, throws IllegalArgumentException instead of returning null.
         */
        public NotificationType getById(int id) {
            for (NotificationType nt : NotificationType.values()) {
                if (id == nt.getId()) {
                    return nt;
                }
            }
            throw new IllegalArgumentException("NotificationType not found!");
        }
    }
}
