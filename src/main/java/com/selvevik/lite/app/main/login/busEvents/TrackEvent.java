/*
 * Event bundling an action name, a label, an exception flag and a throwable, all set once in the
 * constructor and only read back through getters.
 */
package com.selvevik.lite.app.main.login.busEvents;

public class TrackEvent {
    private String action;
    private String label;
    private boolean isException;
    private Throwable excp;

    public TrackEvent(String action, String label, boolean isException, Throwable excp) {
        this.action = action;
        this.label = label;
        // The flag and the throwable are stored independently; nothing in this class ties one to
        // the other.
        this.isException = isException;
        this.excp = excp;
    }

    public String getAction() {
        return action;
    }

    public String getLabel() {
        return label;
    }

    public boolean isException() {
        return isException;
    }

    public Throwable getExcp() {
        return excp;
    }
}
