/*
 * Stand-in for SwipeBackLayout (me.imid.swipebacklayout.lib), a UI library that no registry serves.
 */
package me.imid.swipebacklayout.lib;

import android.app.Activity;
import android.os.Build;

public class Utils {
    private Utils() {
    }

    /** Makes the activity's window translucent where the platform offers it (API 30+). */
    public static void convertActivityToTranslucent(Activity activity) {
        // Below API 30 nothing happens; the library uses reflection there.
        if (Build.VERSION.SDK_INT >= 30) {
            activity.setTranslucent(true);
        }
    }
}
