/*
 * Holds a message id, an int delivery status and a Date, and hands them to bus subscribers as
 * read-only values.
 */
package com.selvevik.lite.app.main.chat.busEvents;

import java.util.Date;

/**
 * Bus event with a message's new delivery status and the server time it carried.
 */
public class MessageUpdateEvent {
    private String mid;
    private int status;
    /**
     * The time as delivered with the event; it may be null if the sender passed none.
     */
    private Date time;

    public MessageUpdateEvent(String mid, int status, Date time) {
        this.mid = mid;
        this.status = status;
        this.time = time;
    }

    public String getMid() {
        return mid;
    }

    public int getStatus() {
        return status;
    }

    public Date getTime() {
        return time;
    }
}
