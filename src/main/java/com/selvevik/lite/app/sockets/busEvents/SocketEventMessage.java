/*
 * Holds a single message string passed to its constructor.
 */
package com.selvevik.lite.app.sockets.busEvents;

public class SocketEventMessage {

    private String message;

    public SocketEventMessage(String _message) {
        this.message = _message;
    }
}
