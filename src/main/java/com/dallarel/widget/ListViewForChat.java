package com.dallarel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 停在最底下的listview
 *
 */
public class ListViewForChat extends ListView {

    /**
     * Offset passed with getCount() on each size change to bring the end of the list into view.
     */
    public final int hackLast = -100;

    public ListViewForChat(Context context) {
        super(context);
    }

    public ListViewForChat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListViewForChat(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onSizeChanged(int xNew, int yNew, int xOld, int yOld) {
        // Runs on every size change, so the list jumps to its end each time its height changes.
        super.onSizeChanged(xNew, yNew, xOld, yOld);

        // Selects the last row to be the one displayed at the top of the ListView.
        setSelectionFromTop(getCount(), hackLast);
    }
}
