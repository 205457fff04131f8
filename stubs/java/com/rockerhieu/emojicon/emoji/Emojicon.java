// Stand-in for Emojicon's Emojicon (com.rockerhieu.emojicon, not served here): one emoji character.
package com.rockerhieu.emojicon.emoji;

import java.io.Serializable;

/**
 * Holds only the string, with no icon or factory methods.
 */
public class Emojicon implements Serializable {

    private final String emoji;

    public Emojicon(String emoji) {
        this.emoji = emoji;
    }

    public String getEmoji() {
        return emoji;
    }
}
