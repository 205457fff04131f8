// Stand-in for Sentry-Android (com.joshdholtz.sentry, not served here): events are recorded in logcat and in a
// list a test can read (getCapturedEvents); nothing is sent.
package com.joshdholtz.sentry;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Sentry {

    private static final List<SentryEventBuilder> EVENTS = Collections.synchronizedList(new ArrayList<SentryEventBuilder>());
    private static String dsn;

    /**
     * Only the DSN is kept, and captureEvent merely notes when it is missing; the context is
     * ignored, whereas the library's init uses it to set up its client.
     */
    public static void init(Context context, String dsn) {
        Sentry.dsn = dsn;
    }

    public static void captureEvent(SentryEventBuilder builder) {
        EVENTS.add(builder);
        Log.i("Sentry", "event " + builder.level + " " + builder.message + " tags=" + builder.tags + " extra=" + builder.extra
                + (dsn == null ? " (not initialised)" : ""), builder.exception);
    }

    public static List<SentryEventBuilder> getCapturedEvents() {
        return EVENTS;
    }

    public static class SentryEventBuilder {

        public enum SentryEventLevel {FATAL, ERROR, WARNING, INFO, DEBUG}

        private String message;
        private SentryEventLevel level;
        private Map<String, String> tags = new HashMap<>();
        private Map<String, String> extra = new HashMap<>();
        private Throwable exception;
        private long timestamp;

        public SentryEventBuilder setMessage(String message) {
            this.message = message;
            return this;
        }

        public SentryEventBuilder setLevel(SentryEventLevel level) {
            this.level = level;
            return this;
        }

        public SentryEventBuilder setTags(Map<String, String> tags) {
            this.tags = tags;
            return this;
        }

        public SentryEventBuilder setExtra(Map<String, String> extra) {
            this.extra = extra;
            return this;
        }

        public SentryEventBuilder setException(Throwable exception) {
            this.exception = exception;
            return this;
        }

        public SentryEventBuilder setTimestamp(long timestamp) {
            this.timestamp = timestamp;
            return this;
        }

        public String getMessage() {
            return message;
        }

        public SentryEventLevel getLevel() {
            return level;
        }

        public Map<String, String> getTags() {
            return tags;
        }
    }
}
