/*
 * Stand-in for SwipeBackLayout (me.imid.swipebacklayout.lib), a UI library that no registry serves.
 * A plain layout: keeps its gesture flags, tracks no gesture, and finishes its activity on
 * scrollToFinishActivity.
 */
package me.imid.swipebacklayout.lib;

import android.app.Activity;
import android.content.Context;
import android.widget.FrameLayout;

public class SwipeBackLayout extends FrameLayout {
    public static final int EDGE_LEFT = 1;

    private Activity mActivity;
    private int mEdgeFlags;
    private boolean mEnable = true;

    public SwipeBackLayout(Context context) {
        super(context);
        if (context instanceof Activity) mActivity = (Activity) context;
    }

    public void setEdgeTrackingEnabled(int edgeFlags) {
        mEdgeFlags = edgeFlags;
    }

    public void setEnableGesture(boolean enable) {
        mEnable = enable;
    }

    public void scrollToFinishActivity() {
        if (mActivity != null && !mActivity.isFinishing()) {
            // Finishes at once, where the library first slides the content off screen.
            mActivity.finish();
        }
    }
}
