/*
 * LinearLayoutManager for the short channel list of the share chooser: auto-measure lets a
 * wrap_content RecyclerView size itself to its rows, and scrolling is turned off in both
 * directions.
 */
package com.dallarel.app.module.sharing;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * 分享选择框简洁模式用的布局：只列出推荐的几个渠道，整体包裹内容显示，不滚动。
 * 点“更多”后 ShareUtil 换回普通的 LinearLayoutManager。
 */
public class SharingLayoutManager extends LinearLayoutManager {

    public SharingLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        setAutoMeasureEnabled(true);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }

    @Override
    public boolean canScrollHorizontally() {
        return false;
    }
}
