/*
 * Carries the gallery request from poster to receiver. The paths array is kept as passed, not
 * copied, and position indexes into it.
 */
package com.selvevik.lite.app;

/**
 * Bus event asking the current screen to open the swipe gallery with these images (file paths or
 * URLs), starting at position.
 */
public class OpenSwipeGalleryEvent {
    private String[] paths;
    private int position;

    public OpenSwipeGalleryEvent(String[] paths, int position) {
        this.paths = paths;
        this.position = position;
    }

    public String[] getPaths() {
        return paths;
    }

    public int getPosition() {
        return position;
    }
}
