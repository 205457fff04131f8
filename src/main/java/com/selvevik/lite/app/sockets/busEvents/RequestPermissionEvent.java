/*
 * Carries the name of one permission, set once by the constructor.
 */
package com.selvevik.lite.app.sockets.busEvents;

public class RequestPermissionEvent {

    private String permission;

    public RequestPermissionEvent(String permission) {
        this.permission = permission;
    }

    public String getPermission() {
        return permission;
    }

}
