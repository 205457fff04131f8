/*
 * Carries a sticker's URL and name through the bus; only the URL has a getter.
 */
package com.selvevik.lite.app.main.chat.busEvents;

/**
 * Bus event for a tapped sticker: its image URL and its name.
 */
public class StickerEvent {
    private String url;
    private String name;

    public StickerEvent(String url, String name) {
        this.url = url;
        this.name = name;
    }

    public String getUrl() {
        return url;
    }
}
