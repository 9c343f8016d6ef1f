/*
 * Binds the "up" row of the itinerary. The button forwards clicks to TourMainActivity with the
 * row's adapter position and bean. The vertical line shows only while the row belongs to a spot
 * that is not the last.
 */
package com.dallarel.app.module.fulltour.itinerary.vh;

import android.view.View;

import com.dallarel.activity.R;
import com.dallarel.app.module.fulltour.impl.TourMainActivity;
import com.dallarel.app.module.fulltour.itinerary.FullTourHelper;
import com.dallarel.app.module.fulltour.itinerary.bean.impl.UpBean;

public class UpViewHolder extends BaseRecyclerViewHolder<UpBean> {

    public static final int LAYOUT_ID = R.layout.cell_itinerary_up;

    public View verticalLine;
    public View upBtn;

    public UpViewHolder(View itemView) {
        super(itemView);
        verticalLine = findView(R.id.vertical_line);
        upBtn = findView(R.id.up_btn);
    }

    @Override
    public void setData(final UpBean bean) {
        boolean isLast = FullTourHelper.isLastOrNull(bean.getRecordSpot());
        // The listener is replaced on each bind. When the context is not a TourMainActivity the
        // click is ignored, and getAdapterPosition is read at click time.
        upBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getContext() instanceof TourMainActivity) {
                    ((TourMainActivity) getContext()).onUpClicked(getAdapterPosition(), bean);
                }
            }
        });

        handleLineView(bean, isLast);
    }

    private void handleLineView(UpBean upBean, boolean isLast) {
        // Both conditions must hold for the line to show, e.g. a spot that exists but is last
        // still gets no line.
        boolean hasPre = upBean.getRecordSpot().hasSpot();
        verticalLine.setVisibility(hasPre && !isLast ? View.VISIBLE : View.GONE);
    }
}
