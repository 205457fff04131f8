/*
 * Routes app diagnostics to two optional sinks: a file Logger and a MessengerTracker analytics
 * wrapper. Exceptions go to the tracker when one is set, and in debug mode also to the file log
 * and logcat. Events go only to the tracker, and log lines only to the file in debug mode. Either
 * sink may be null, and every method checks before using it.
 */
package com.selvevik.lite.app.tracking;

import android.util.Log;

/**
 * Helper wrapper for logging both to file and tracker
 */

public class EventHelper {

    private Logger logger;
    private MessengerTracker messengerTracker;
    private boolean isDebug;
    private String activityName;

    /**
     * Both sinks stay null until addLogger or addTracker sets them; activityName stays null, and
     * it is the logcat tag.
     */
    public EventHelper(boolean _isDebug) {
        isDebug = _isDebug;
    }

    public EventHelper(Logger _logger, MessengerTracker _messengerTracker, boolean _isDebug, String _activityName) {
        logger = _logger;
        messengerTracker = _messengerTracker;
        isDebug = _isDebug;
        activityName = _activityName;

        // In debug mode the tracker passed in is discarded, so nothing reaches analytics unless
        // addTracker sets one later.
        if (isDebug) {
            messengerTracker = null;
        }
    }

    public void addLogger(Logger _logger) {
        logger = _logger;
    }

    public void addTracker(MessengerTracker _messengerTracker) {
        messengerTracker = _messengerTracker;
    }

    private void reportException(String throwMethod, Throwable t, boolean isFatal) {
        if (messengerTracker != null) {
            messengerTracker.trackException(t, isFatal);
        }

        if (isDebug) {
            if (logger != null) {
                logger.log(t);
            }

            // The logcat tag is activityName, and the message is the name of the method that
            // threw.
            Log.e(activityName, throwMethod, t);
        }
    }

    public void reportNonFatalException(String throwMethod, Throwable t) {
        reportException(throwMethod, t, false);
    }

    public void reportFatalException(String throwMethod, Throwable t) {
        reportException(throwMethod, t, true);
    }

    public void trackEvent(String action, String label) {
        if (messengerTracker != null) {
            messengerTracker.trackEvent(action, label);
        }
    }

    public void trackEvent(String category, String action, String label) {
        if (messengerTracker != null) {
            messengerTracker.trackEvent(category, action, label);
        }
    }

    public void logEvent(String eventName, boolean isErrorOrWarning) {
        if (isDebug) {
            if (logger != null) {
                logger.log(eventName, isErrorOrWarning);
            }
        }
    }

    public void close() {
        if (logger != null) {
            logger.close();
        }
    }
}
