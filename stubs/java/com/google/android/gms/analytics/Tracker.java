// Stand-in for Google Analytics' Tracker (play-services-analytics; no analytics service here): every sent hit,
// merged with the values set on the tracker ("&uid", "&cd" screen name, "&cdN" dimensions), is recorded in logcat
// and in getHits() for tests; nothing is sent.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {

    private final Map<String, String> params = new HashMap<>();
    private final List<Map<String, String>> hits = Collections.synchronizedList(new ArrayList<Map<String, String>>());

    Tracker(String trackingId) {
        params.put("&tid", trackingId);
    }

    public synchronized void set(String key, String value) {
        params.put(key, value);
    }

    public void setScreenName(String screenName) {
        set("&cd", screenName);
    }

    public synchronized void send(Map<String, String> hit) {
        Map<String, String> sent = new HashMap<>(params);
        sent.putAll(hit);
        hits.add(sent);
        Log.i("Tracker", "hit " + sent);
    }

    /**
     * getHits has no library counterpart; it returns the live recorded list, not a copy.
     */
    public List<Map<String, String>> getHits() {
        return hits;
    }
}
