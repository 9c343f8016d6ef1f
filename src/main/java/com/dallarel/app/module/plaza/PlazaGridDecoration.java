/*
 * Spaces a three-column grid so every cell gives up the same width. With space 4dp, column 0 gets
 * 2.67dp on the right, column 1 gets 1.33dp on each side and column 2 gets 2.67dp on the left.
 * Each gap between columns is then 4dp, and every row has 4dp below.
 */
package com.dallarel.app.module.plaza;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dallarel.util.device.DeviceConfig;

class PlazaGridDecoration extends RecyclerView.ItemDecoration {
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        float space = 4;
        //水平方向偏移量
        switch (parent.getChildPosition(view) % 3) {
            case 0:
                outRect.right = DeviceConfig.getPxByDp(2 * space / 3.0f);
                break;
            case 1:
                outRect.left = DeviceConfig.getPxByDp(space / 3.0f);
                outRect.right = DeviceConfig.getPxByDp(space / 3.0f);
                break;
            case 2:
                outRect.left = DeviceConfig.getPxByDp(2 * space / 3.0f);
                break;
        }
        outRect.bottom = DeviceConfig.getPxByDp(space);
    }
}
