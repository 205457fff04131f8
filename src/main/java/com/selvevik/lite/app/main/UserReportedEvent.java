/*
 * Immutable holder for a reported user's ID, name and reason, set once in the constructor and
 * exposed only through getters.
 */
package com.selvevik.lite.app.main;

public class UserReportedEvent {
    private String userID;
    private String userName;
    private String reason;
    public UserReportedEvent(String userID, String userName, String reason){
        this.userID = userID;
        this.userName = userName;
        this.reason = reason;
    }
    public String getUserID() {
        return userID;
    }

    public String getUserName() {
        return userName;
    }

    public String getReason() {
        return reason;
    }
}
