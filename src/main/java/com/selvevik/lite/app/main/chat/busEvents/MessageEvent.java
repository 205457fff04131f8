/*
 * Wraps one Message so that subscribers on the bus can receive it as a typed event.
 */
package com.selvevik.lite.app.main.chat.busEvents;

import com.selvevik.lite.app.persistance.entities.Message;

/**
 * Bus event carrying a message that arrived for the open chat.
 */
public class MessageEvent {
    private Message message;

    public MessageEvent(Message message) {
        this.message = message;
    }

    public Message getMessage() {
        return message;
    }
}
