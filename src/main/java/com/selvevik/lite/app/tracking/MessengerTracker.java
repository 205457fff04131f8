/*
 * Sends screen views, events and exceptions to a Google Analytics Tracker and mirrors each event
 * to Firebase Analytics. The two-argument trackEvent uses the construction-time activity name as
 * category, and the three-argument one takes an explicit category. Exceptions go only to Google
 * Analytics, flattened into one comma-separated string prefixed with the activity name. The user
 * id, when given, is set once on the tracker and applies to later hits.
 */
package com.selvevik.lite.app.tracking;

import android.os.Bundle;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.selvevik.lite.app.Messenger;

/**
 * Helper wrapper for sending report to firebase and Google analytics
 */

public class MessengerTracker {
    private Tracker tracker;
    private String activityName;

    public MessengerTracker(Tracker _tracker, String _activityName, String userID) {
        this.tracker = _tracker;
        this.activityName = _activityName;

        if (userID != null) {
            // "&uid" is the analytics parameter key for the user id; a null userID leaves it
            // unset.
            this.tracker.set("&uid", userID);
        }
    }

    public void trackView() {
        // Send a screen view.
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /**
     * Sends to Firebase Analytics. Empty or null category and action become "undefined".
     */
    private void logFirebaseEvent(String category, String action, String label) {
        Bundle bundle = new Bundle();

        if (category == null || category.isEmpty()) {
            category = "undefined";
        }
        bundle.putString("category", category);

        if (action == null || action.isEmpty()) {
            action = "undefined";
        }
        bundle.putString("action", action);

        // The label is stored as given, including null.
        bundle.putString("label", label);

        // The action, after substitution, becomes the Firebase event name, while the category is
        // only a bundle value; the context comes from the application instance.
        FirebaseAnalytics.getInstance(Messenger.getInstance().getApplicationContext()).logEvent(action, bundle);
    }

    public void trackEvent(String action, String label) {
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory(activityName)
                .setAction(action)
                .setLabel(label)
                .build());

        logFirebaseEvent(activityName, action, label);
    }

    public void trackEvent(String category, String action, String label) {
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory(category)
                .setAction(action)
                .setLabel(label)
                .build());

        logFirebaseEvent(category, action, label);
    }

    public void trackException(Throwable t, boolean isFatal) {
        String exceptionMsg = getStackTraceString(t);
        // The description is activityName, a colon, then the flattened trace.
        tracker.send(new HitBuilders.ExceptionBuilder()
                .setDescription(activityName + ":" + exceptionMsg)
                .setFatal(isFatal)
                .build());
    }

    /**
     * Returns a human-readable version of the stack trace.
     */
    private String getStackTraceString(Throwable t) {
        StringBuilder stackString = new StringBuilder();
        // Example: an IllegalStateException("x") thrown at Foo.bar(Foo.java:10) gives
        // "java.lang.IllegalStateException: x,Foo.bar(Foo.java:10),", because every part is
        // followed by a comma, the last one too.
        stackString.append(t.toString()).append(',');
        for (StackTraceElement sElem : t.getStackTrace()) {
            String nextElem = sElem.toString();
            stackString.append(nextElem).append(",");
        }

        return stackString.toString();
    }
}
