/*
 * Keeps the Application in a static field so any code can reach a Context.
 */
package com.tornerex.lib.util;

import android.app.Application;
import android.content.Context;

/**
 * Holds the application context for code that has no Context of its own. The Application calls
 * init once from its onCreate; getContext returns null before that.
 */
public class ApplicationUtil {

    private static Application sApplication;

    public static void init(Application application) {
        // A later call simply replaces the stored application.
        sApplication = application;
    }

    public static Context getContext() {
        return sApplication;
    }
}
