/*
 * Wraps one Emojicon as a read-only event payload.
 */
package com.selvevik.lite.app.main.chat.busEvents;

import com.rockerhieu.emojicon.emoji.Emojicon;

public class EmoticonEvent {

    private Emojicon emojicon;

    /**
     * Leaves emojicon null, so getEmojicon returns null for events built this way.
     */
    public EmoticonEvent() {
    }

    public EmoticonEvent(Emojicon _emojicon) {
        emojicon = _emojicon;
    }

    public Emojicon getEmojicon() {
        return emojicon;
    }

}
