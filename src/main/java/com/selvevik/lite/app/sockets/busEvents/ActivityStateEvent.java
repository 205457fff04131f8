/*
 * Pairs an activity class name with a SocketService.ActivityState value, both given to the
 * constructor. Unlike most holders here, both fields stay mutable through setters, so a receiver
 * can see values replaced after construction.
 */
package com.selvevik.lite.app.sockets.busEvents;

import com.selvevik.lite.app.sockets.SocketService;

public class ActivityStateEvent {

    private String activityClassName;
    private SocketService.ActivityState state;

    public ActivityStateEvent(String activityClassName, SocketService.ActivityState state) {
        this.activityClassName = activityClassName;
        this.state = state;
    }

    public String getActivityClassName() {
        return activityClassName;
    }

    public void setActivityClassName(String activityClassName) {
        this.activityClassName = activityClassName;
    }

    public SocketService.ActivityState getState() {
        return state;
    }

    public void setState(SocketService.ActivityState state) {
        this.state = state;
    }
}
