/*
 * Builds and sends Sentry events for the app. Each event carries the is_ssl tag, read from the
 * UserData shared preferences, on top of any caller tags. logEvent sends a message at a chosen
 * level, optionally with a stack trace captured at the call site. logException always uses ERROR
 * level and attaches the given throwable. The single-tag overloads and the shortcut methods wrap
 * one tag in a new map and delegate; errors while building or sending are printed and swallowed.
 */
package com.selvevik.lite.app.tracking;

import android.content.Context;
import android.content.SharedPreferences;

import com.joshdholtz.sentry.Sentry;
import com.selvevik.lite.app.Messenger;

import java.util.HashMap;
import java.util.Map;

/**
 * Provides interface for logging custom events to sentry
 */

public class SentryHelper {
    public static final String TAG_VALUE_UNKNOWN = "unknown";
    /**
     * Every event carries this tag.
     */
    public static final String TAG_KEY_SSL = "is_ssl";

    /**
     * Tag key used by the shortcut methods; its values are the TAG_VALUE constants below.
     */
    public static final String TAG_KEY_CAUSE = "cause";
    public static final String TAG_VALUE_NULL_ACTIVITY = "null activity";
    public static final String TAG_VALUE_CHATROOM_NULL = "chatroom null";
    public static final String TAG_VALUE_WRONG_CHATROOM = "wrong chatroom";
    public static final String TAG_VALUE_GSON_FROM_JSON = "gson from json";

    public static void logEvent(String msg, Sentry.SentryEventBuilder.SentryEventLevel eventLevel, Map<String, String> extra, Map<String, String> tags, boolean addStackTrace) {
        try {
            Sentry.SentryEventBuilder eventBuilder = new Sentry.SentryEventBuilder();
            eventBuilder.setMessage(msg);
            eventBuilder.setLevel(eventLevel);

            // A caller-supplied map is modified in place, since is_ssl is added to it below.
            if (tags == null) {
                tags = new HashMap<>();
            }

            // If the application instance is null, the NullPointerException here is caught and the
            // event is dropped.
            SharedPreferences sharedPreferences = Messenger.getInstance().getSharedPreferences("UserData", Context.MODE_PRIVATE);
            // A missing preference counts as false, so the tag value is "false".
            boolean isSSl = sharedPreferences.getBoolean("IS_USER_SSL", false);
            // Overwrites any is_ssl tag the caller already set.
            tags.put(TAG_KEY_SSL, String.valueOf(isSSl));

            eventBuilder.setTags(tags);

            if (extra != null) {
                eventBuilder.setExtra(extra);
            }

            if (addStackTrace) {
                // A fresh Throwable records the stack at this point, so the trace shows this
                // helper and the code that called it.
                eventBuilder.setException(new Throwable());
            }

            // The timestamp is taken in epoch milliseconds at send time, not when the reported
            // condition happened.
            eventBuilder.setTimestamp(System.currentTimeMillis());
            Sentry.captureEvent(eventBuilder);
        } catch (Exception e) {
           e.printStackTrace();
        }
    }

    /**
     * Method provides ability to add custom tag with specific value
     * eg. String tagKey = "cause" -> String tagValue = "wrong method"
     *     String tagKey = "cause" -> String tagValue = "wrong broadcast"
     */
    public static void logEvent(String msg, Sentry.SentryEventBuilder.SentryEventLevel eventLevel, Map<String, String> extra, String tagName, String tagValue, boolean addStackTrace) {
        // A fresh single-entry map, so the is_ssl insertion in the delegate changes no map owned
        // by the caller.
        Map<String, String> tags = new HashMap<>();
        tags.put(tagName, tagValue);

        logEvent(msg, eventLevel, extra, tags, addStackTrace);
    }

    public static void logActivityNull(String msg, Sentry.SentryEventBuilder.SentryEventLevel eventLevel, Map<String, String> extra, boolean addStackTrace) {
        // Example: the event carries the tags cause = "null activity" and is_ssl = "true" or
        // "false".
        logEvent(msg, eventLevel, extra, TAG_KEY_CAUSE, TAG_VALUE_NULL_ACTIVITY, addStackTrace);
    }

    public static void logChatroomNull(String msg, Sentry.SentryEventBuilder.SentryEventLevel eventLevel, Map<String, String> extra, boolean addStackTrace) {
        logEvent(msg, eventLevel, extra, TAG_KEY_CAUSE, TAG_VALUE_CHATROOM_NULL, addStackTrace);
    }

    public static void logWrongChatroom(String msg, Sentry.SentryEventBuilder.SentryEventLevel eventLevel, Map<String, String> extra, boolean addStackTrace) {
        logEvent(msg, eventLevel, extra, TAG_KEY_CAUSE, TAG_VALUE_WRONG_CHATROOM, addStackTrace);
    }

    public static void logException(String msg, Throwable throwable, Map<String, String> extra, Map<String, String> tags) {
        try {
            Sentry.SentryEventBuilder eventBuilder = new Sentry.SentryEventBuilder();
            eventBuilder.setMessage(msg);
            // The level is fixed at ERROR, whatever the throwable is.
            eventBuilder.setLevel(Sentry.SentryEventBuilder.SentryEventLevel.ERROR);

            if (tags == null) {
                tags = new HashMap<>();
            }

            // Same preferences lookup as logEvent, and the caller's tags map is modified in the
            // same way.
            SharedPreferences sharedPreferences = Messenger.getInstance().getSharedPreferences("UserData", Context.MODE_PRIVATE);
            boolean isSSl = sharedPreferences.getBoolean("IS_USER_SSL", false);
            tags.put(TAG_KEY_SSL, String.valueOf(isSSl));

            eventBuilder.setTags(tags);

            if (extra != null) {
                eventBuilder.setExtra(extra);
            }

            eventBuilder.setException(throwable);
            eventBuilder.setTimestamp(System.currentTimeMillis());
            Sentry.captureEvent(eventBuilder);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Method provides ability to add custom tag with specific value
     * eg. String tagKey = "cause" -> String tagValue = "wrong method"
     *     String tagKey = "cause" -> String tagValue = "wrong broadcast"
     */
    public static void logException(String msg, Throwable throwable, Map<String, String> extra, String tagName, String tagValue) {
        // As in the single-tag logEvent, the new map keeps the caller's state untouched.
        Map<String, String> tags = new HashMap<>();
        tags.put(tagName, tagValue);

        logException(msg, throwable, extra, tags);
    }
}
