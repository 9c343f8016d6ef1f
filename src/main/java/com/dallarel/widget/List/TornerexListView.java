/*
 * RecyclerView list that keeps WrappedListView's header and footer wrapping and adds
 * CardDecoration for card-style spacing between items.
 */
package com.dallarel.widget.List;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.tornerex.lib.util.device.DeviceConfig;

public class TornerexListView extends WrappedListView {

    public TornerexListView(Context context) {
        super(context);
    }

    public TornerexListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TornerexListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public static class CardDecoration extends RecyclerView.ItemDecoration {
        int spanCount = 1;

        public CardDecoration() {

        }

        public CardDecoration(int spanCount) {
            this.spanCount = spanCount;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // This is the wrapper's adapter position, so headers are counted; with spanCount 2,
            // positions 0 and 1 get the 8dp top gap.
            if(parent.getChildAdapterPosition(view) < spanCount) {
                outRect.top = DeviceConfig.getPxByDp(8);
            }

            // A single column gets 8dp on each side. In a grid each item gets 4dp per side, so two
            // neighbours together leave 8dp between them.
            if(spanCount == 1) {
                outRect.left = DeviceConfig.getPxByDp(8);
                outRect.right = DeviceConfig.getPxByDp(8);
            } else {
                outRect.left = DeviceConfig.getPxByDp(4);
                outRect.right = DeviceConfig.getPxByDp(4);
            }

            outRect.bottom = DeviceConfig.getPxByDp(8);
        }
    }
}
