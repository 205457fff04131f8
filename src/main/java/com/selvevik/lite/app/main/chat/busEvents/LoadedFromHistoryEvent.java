/*
 * Carries a single history count, set once at construction with no range check.
 */
package com.selvevik.lite.app.main.chat.busEvents;

public class LoadedFromHistoryEvent {
    private int historySize;

    public LoadedFromHistoryEvent(int historySize) {
        this.historySize = historySize;
    }

    public int getHistorySize() {
        return historySize;
    }
}
