/*
 * Routes messages to android.util.Log, at error level for the EXCEPTION scope and debug level
 * otherwise. The String-tag forms bypass scopes and use the tag as given.
 */
package com.tornerex.lib.util.debug;

import android.util.Log;

/**
 * Debug log of the library and the app. Each line goes to android.util.Log; the scope names the
 * part of the app that wrote it and serves as the log tag.
 */
public class Logger {

    public enum SCOPE {
        ALL,
        FRAMEWORK,
        NETWORK,
        PROXY,
        EXCEPTION
    }

    public static void log(SCOPE scope, String msg) {
        if (scope == SCOPE.EXCEPTION) {
            // String.valueOf turns a null message into the text "null" so it can still be logged.
            Log.e(scope.name(), String.valueOf(msg));
        } else {
            Log.d(scope.name(), String.valueOf(msg));
        }
    }

    /**
     * The scope is the log tag; the given tag heads the message.
     */
    public static void log(SCOPE scope, String tag, String msg) {
        log(scope, tag + " " + msg);
    }

    public static void log(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void log(String tag, Throwable e) {
        // A null throwable logs the message "null" with no stack trace.
        Log.e(tag, String.valueOf(e == null ? null : e.getMessage()), e);
    }
}
