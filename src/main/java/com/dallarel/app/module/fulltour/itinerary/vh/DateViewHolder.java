/*
 * Binds one date row of the itinerary list. The constructor looks up the day and date labels once.
 * Each setData call then fills them from a DateBean and wires a row click that returns the user to
 * the tour at that bean's index.
 */
package com.dallarel.app.module.fulltour.itinerary.vh;

import android.view.View;
import android.widget.TextView;

import com.dallarel.activity.R;
import com.dallarel.app.module.fulltour.itinerary.FullTourHelper;
import com.dallarel.app.module.fulltour.itinerary.bean.impl.DateBean;

public class DateViewHolder extends BaseRecyclerViewHolder<DateBean> {

    public TextView day;
    public TextView date;

    public DateViewHolder(View itemView) {
        super(itemView);
        day = (TextView) findView(R.id.day);
        date = (TextView) findView(R.id.date);
    }

    public static final int LAYOUT_ID = R.layout.cell_itinerary_date;

    @Override
    public void setData(final DateBean data) {
        super.setData(data);

        int dayMumber = data.getDay();
        String dateStr = data.getDate();
        // The day number is wrapped in the 第…天 pattern with a trailing space, so day 3 shows as
        // "第3天 ".
        day.setText("第" + dayMumber + "天 ");
        date.setText(dateStr);

        // The listener is replaced on every bind, so a recycled row always jumps to the index of
        // the bean it currently shows.
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FullTourHelper.returnToTourAtDay(getContext(), data.getIndex());
            }
        });
    }
}
