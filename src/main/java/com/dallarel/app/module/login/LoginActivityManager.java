/*
 * Keeps a static list of open login-flow activities so that one call can close them together.
 * Screens register with add and drop themselves with remove. finish records isResultOK, finishes
 * each listed activity that is not already finishing, then empties the list.
 */
package com.dallarel.app.module.login;

import android.app.Activity;

import java.util.ArrayList;

public class LoginActivityManager {
    public static boolean isResultOK = false;
    public static ArrayList<Activity> activitys = new ArrayList<Activity>();

    public static void add(Activity activity) {
        activitys.add(activity);
    }

    public static void finish(boolean isResultOK) {
        LoginActivityManager.isResultOK = isResultOK;
        // Null entries and activities already finishing are skipped, and the list is cleared
        // afterwards, so a second finish call finds nothing to close.
        for (Activity activity : activitys) {
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
        activitys.clear();
    }

    public static void remove(Activity activity) {
        activitys.remove(activity);
    }
}
