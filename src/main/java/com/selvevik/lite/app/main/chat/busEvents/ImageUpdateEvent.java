/*
 * Pairs a mid with an image path in a read-only payload; neither value is checked, so either may
 * be null.
 */
package com.selvevik.lite.app.main.chat.busEvents;

public class ImageUpdateEvent {
    private String mid;
    private String imagePath;

    public ImageUpdateEvent(String mid, String imagePath) {
        this.mid = mid;
        this.imagePath = imagePath;
    }

    public String getMid() {
        return mid;
    }

    public String getImagePath() {
        return imagePath;
    }
}
