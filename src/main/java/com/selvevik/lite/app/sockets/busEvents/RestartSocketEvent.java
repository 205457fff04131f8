/*
 * Holds one stop flag, set at construction and read through isStop.
 */
package com.selvevik.lite.app.sockets.busEvents;

public class RestartSocketEvent {

    private boolean stop;

    public RestartSocketEvent(boolean stop) {
        this.stop = stop;
    }

    public boolean isStop() {
        return stop;
    }
}
