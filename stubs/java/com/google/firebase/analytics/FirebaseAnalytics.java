// Stand-in for Firebase Analytics (firebase-analytics; no analytics service here): logged events and user properties
// are recorded in logcat and in lists a test can read; nothing is sent.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FirebaseAnalytics {

    private static FirebaseAnalytics instance;

    private final List<String> eventNames = Collections.synchronizedList(new ArrayList<String>());
    private final List<Bundle> eventParams = Collections.synchronizedList(new ArrayList<Bundle>());
    private final Map<String, String> userProperties = Collections.synchronizedMap(new HashMap<String, String>());

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) instance = new FirebaseAnalytics();
        return instance;
    }

    public synchronized void logEvent(String name, Bundle params) {
        eventNames.add(name);
        eventParams.add(params);
        Log.i("FirebaseAnalytics", "event " + name + " " + params);
    }

    public void setUserProperty(String name, String value) {
        // A null value is kept as null here, whereas Firebase Analytics clears the property
        // instead.
        userProperties.put(name, value);
        Log.i("FirebaseAnalytics", "user property " + name + "=" + value);
    }

    public List<String> getEventNames() {
        return eventNames;
    }

    public List<Bundle> getEventParams() {
        return eventParams;
    }

    public Map<String, String> getUserProperties() {
        return userProperties;
    }
}
