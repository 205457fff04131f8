/*
 * Pairs a socket event name with its Emitter listener so an event group can hand both to socket.on
 * together; both are fixed at construction.
 */
package com.selvevik.lite.app.sockets;

import io.socket.emitter.Emitter;

public class EventListenerDuo {

    private String eventName;
    private Emitter.Listener listener;

    public EventListenerDuo(String _eventName, Emitter.Listener _listener) {
        this.eventName = _eventName;
        this.listener = _listener;
    }

    public String getEventName() { return eventName; }
    public Emitter.Listener getListener() { return listener; }

}
