/*
 * Appends timestamped debug text to a named file in a MessengerLogs directory on external storage.
 * The constructor opens one buffered writer in append mode, and every log call writes through it.
 * If opening fails, the writer stays null and each log call does nothing. Output is buffered, so
 * text reaches the file only when the buffer fills or close runs.
 */
package com.selvevik.lite.app.tracking;

import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;

import org.joda.time.DateTime;

/**
 * Simple local debug logger
 */

public class Logger {
    private static final String logDirectory = "MessengerLogs";
    private File root;
    private File logFile;
    private PrintWriter out;

    public Logger(String fileName) {
        try {
            root = new File(android.os.Environment.getExternalStorageDirectory(), logDirectory);
            // The result of mkdirs is ignored; if the directory cannot be made, the FileWriter
            // below throws and the catch handles it.
            root.mkdirs();
            logFile = new File(root, fileName);
            // The second argument true appends to an existing file instead of truncating it.
            out = new PrintWriter(new BufferedWriter(new FileWriter(logFile, true)));
        } catch (Exception e) {
            Log.e("Logger constructor: ", e.getStackTrace().toString());
        }
    }

    /**
     * Each entry is a timestamp line and then the event name; errors and warnings get a trailing
     * blank line that sets them apart.
     */
    public void log(String eventName, boolean isErrorOrWarning) {
        try {
            if (out != null) {
                out.println(DateTime.now().toString());
                out.println(eventName);

                if (isErrorOrWarning) {
                    out.println();
                }
            }
        } catch (Exception e) {
            Log.e("Logger log(String): ", e.getMessage());
        }
    }

    public void log(Exception e) {
        try {
            if (out != null) {
                out.println(DateTime.now().toString());
                e.printStackTrace(out);
                out.println();
            }
        } catch (Exception ex) {
            Log.e("Logger log(Exception): ", ex.getMessage());
        }
    }

    public void log(Throwable e) {
        try {
            if (out != null) {
                out.println(DateTime.now().toString());
                e.printStackTrace(out);
                out.println();
            }
        } catch (Exception ex) {
            Log.e("Logger log(Exception): ", ex.getMessage());
        }
    }

    public void close() {
        try {
            // Closing flushes the buffered text to the file.
            out.close();
        } catch (Exception e) {
            Log.e("Logger close: ", e.getMessage());
        }
    }
}
