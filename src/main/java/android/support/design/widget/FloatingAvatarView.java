/*
 * Makes its content shrink and fade as the nearest AppBarLayout above it collapses. It finds that
 * app bar when attached to the window and registers itself as the offset listener, and it
 * unregisters when detached. Each offset change is turned into a collapse fraction from 0 to 1,
 * which drives the scale and the alpha together.
 */
package android.support.design.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewParent;
import android.widget.FrameLayout;

/**
 * The app's own view (no support library holds it): a frame for the profile avatar that floats
 * over the collapsing header. It finds the AppBarLayout above it and, as the header collapses,
 * shrinks towards MIN_SCALE and fades out; expanded again, it is back at full size.
 */
public class FloatingAvatarView extends FrameLayout implements AppBarLayout.OnOffsetChangedListener {

    /** Scale of the avatar when the header is fully collapsed. */
    private static final float MIN_SCALE = 0.5f;

    /**
     * Nearest AppBarLayout ancestor, set while attached. It is null when no ancestor is an
     * AppBarLayout, and again after detaching.
     */
    private AppBarLayout mAppBarLayout;

    public FloatingAvatarView(Context context) {
        super(context);
    }

    public FloatingAvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FloatingAvatarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ViewParent parent = getParent();
        // Walks up the parents until it reaches an AppBarLayout or the root. If there is none, no
        // listener is added and the view keeps its full size.
        while (parent != null && !(parent instanceof AppBarLayout)) {
            parent = parent.getParent();
        }
        if (parent != null) {
            mAppBarLayout = (AppBarLayout) parent;
            mAppBarLayout.addOnOffsetChangedListener(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregistering stops the app bar from calling back into a view that is no longer
        // attached. Clearing the field lets a later attach search again.
        if (mAppBarLayout != null) {
            mAppBarLayout.removeOnOffsetChangedListener(this);
            mAppBarLayout = null;
        }
        super.onDetachedFromWindow();
    }

    /**
     * verticalOffset runs from 0 (expanded) to -totalScrollRange (collapsed).
     */
    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        int range = appBarLayout.getTotalScrollRange();
        // A zero scroll range gives fraction 0 and avoids dividing by zero. Example: range 200 and
        // offset -100 give fraction 0.5, then scale 0.75 and alpha 0.5. Math.min keeps any
        // overshoot at 1.
        float fraction = range == 0 ? 0f : Math.min(1f, Math.abs(verticalOffset) / (float) range);
        float scale = 1f - fraction * (1f - MIN_SCALE);
        setScaleX(scale);
        setScaleY(scale);
        setAlpha(1f - fraction);
    }
}
