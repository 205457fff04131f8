/*
 * Holds either an image path or a drawable int, depending on which constructor was used.
 */
package com.selvevik.lite.app.main.chat.busEvents;

public class OpenImageFullScreenEvent {

    private String imagePath;
    private int drawable;

    /**
     * drawable stays 0 with this constructor.
     */
    public OpenImageFullScreenEvent(String imagePath) {
        this.imagePath = imagePath;
    }

    /**
     * imagePath stays null with this constructor, which separates the two forms.
     */
    public OpenImageFullScreenEvent(int drawable) {
        this.drawable = drawable;
    }

    public String getImagePath() {
        return imagePath;
    }

    public int getDrawable() {
        return drawable;
    }
}
