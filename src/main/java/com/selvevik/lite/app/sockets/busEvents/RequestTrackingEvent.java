/*
 * Describes a tracking request as an action and a label, plus an onlySticky flag.
 */
package com.selvevik.lite.app.sockets.busEvents;

public class RequestTrackingEvent {

    private String action;
    private String label;
    private boolean onlySticky;

    public RequestTrackingEvent(String action, String label) {
        this.action = action;
        this.label = label;
        this.onlySticky = false;
    }

    /**
     * Delegates to the two-argument constructor, which sets onlySticky to false, then overrides
     * it; without the delegation, action and label would stay null.
     */
    public RequestTrackingEvent(String action, String label, boolean onlySticky) {
        this(action, label);
        this.onlySticky = onlySticky;
    }

    public String getAction() {
        return action;
    }

    public String getLabel() {
        return label;
    }

    public boolean getOnlySticky() {
        return onlySticky;
    }
}
