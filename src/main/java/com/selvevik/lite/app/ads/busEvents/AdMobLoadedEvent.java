package com.selvevik.lite.app.ads.busEvents;

/**
 * Event bus event signalling that an AdMob ad has loaded.
 */

public class AdMobLoadedEvent {
}
