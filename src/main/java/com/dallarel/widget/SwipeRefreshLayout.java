/*
 * Wraps the support-library pull-to-refresh layout so that pulling either calls a Refresher or
 * reloads a data source, while sideways drags still reach child views. Pulling stays disabled
 * until a setter supplies a non-null target. Each setter replaces the refresh listener, so the
 * last call decides what a pull does. The intercept override follows each gesture from down to up.
 * Once a drag proves mostly horizontal, it stops asking the parent class to intercept for the rest
 * of that gesture.
 */
package com.dallarel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.dallarel.activity.R;
import com.dallarel.app.model.IListDataSource;
import com.dallarel.display.data.IDataSource;
import com.dallarel.framework.comm.Refresher;

public class SwipeRefreshLayout extends android.support.v4.widget.SwipeRefreshLayout {
    /**
     * Down point and latest point of the current gesture; -1 marks that no gesture is under way.
     */
    private float downX = -1;
    private float downY = -1;
    private float lastX = -1;
    private float lastY = -1;
    /**
     * dropEvent latches once the gesture is judged horizontal, and interceptEvent latches once the
     * parent class has taken it; both are cleared on each down.
     */
    private boolean dropEvent = false;
    private boolean interceptEvent = false;
    private int mTouchSlop;
    private IDataSource mDataSource;
    private Refresher mRefresher;

    @Deprecated
    private IListDataSource mListDataSource;

    private void init(Context context) {
        // Pulling stays off until setRefresher or setDataSource gives it something to refresh.
        setEnabled(false);
        setColorSchemeResources(R.color.blue_lighter,
                R.color.blue_light,
                R.color.blue);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public SwipeRefreshLayout(Context context) {
        super(context);
        init(context);
    }

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public void setRefresher(final Refresher refresher) {
        mRefresher = refresher;
        setEnabled(mRefresher != null);
        if (refresher == null) {
            setOnRefreshListener(null);
        } else {
            setOnRefreshListener(new OnRefreshListener() {
                @Override
                public void onRefresh() {
                    refresher.refresh();
                }
            });
        }
    }

    public void setDataSource(IDataSource dataSource) {
        mDataSource = dataSource;
        setEnabled(mDataSource != null);
        if (dataSource == null) {
            setOnRefreshListener(null);
        } else {
            // Pulling clears the source and then asks it for more, the same reload that load
            // performs.
            setOnRefreshListener(new OnRefreshListener() {
                @Override
                public void onRefresh() {
                    mDataSource.clear();
                    mDataSource.getMore();
                }
            });
        }
    }

    public IDataSource getDataSource() {
        return mDataSource;
    }

    /**
     * Shows the spinner and reloads the source from scratch; with no data source only the spinner
     * appears.
     */
    public void load() {
        this.setRefreshing(true);
        if (mDataSource != null) {
            mDataSource.clear();
            mDataSource.getMore();
        }
    }

    @Deprecated
    public void setDataSource(final IListDataSource dataSource) {
        mListDataSource = dataSource;
        setEnabled(mListDataSource != null);
        if (dataSource != null) {
            setOnRefreshListener(new OnRefreshListener() {
                @Override
                public void onRefresh() {
                    dataSource.refresh();
                }
            });
        } else {
            setOnRefreshListener(null);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                // No break follows, so the down point is also stored as the last point, and the
                // distance check below sees zero on a down.
                downX = ev.getX();
                downY = ev.getY();
                dropEvent = false;
                interceptEvent = false;
            }
            case MotionEvent.ACTION_MOVE: {
                lastX = ev.getX();
                lastY = ev.getY();
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                downX = -1f;
                downY = -1f;
                lastX = -1f;
                lastY = -1f;
                break;
            }
        }
        // A mostly horizontal drag beyond the touch slop is left to the children
        if (!interceptEvent && !dropEvent) {
            // With a slop of 16, a move of 20 horizontally and 5 vertically gives a distance of
            // about 20.6 and is dropped; 5 horizontally and 20 vertically is not.
            dropEvent = Math.hypot(lastX - downX, lastY - downY) > mTouchSlop
                    && Math.abs(lastX - downX) > Math.abs(lastY - downY);
        }

        if (!dropEvent) {
            interceptEvent = super.onInterceptTouchEvent(ev);
        }
        // A dropped gesture is reported as not intercepted even if the parent class had already
        // claimed it.
        return interceptEvent && !dropEvent;
    }
}
