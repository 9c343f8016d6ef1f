/*
 * Shows a day header in the tour editor and lets the user tap it to pick a new date for that day.
 * A tap opens a date-only calendar chooser seeded with the day's current date. The chosen value is
 * written back into the bound RecordHierarchy.RecordDate unless it falls on a later day than
 * today.
 */
package com.dallarel.app.module.fulltour.impl.viewholder;

import android.view.View;
import android.widget.TextView;

import com.dallarel.activity.R;
import com.dallarel.app.module.discoversticker.viewholder.BaseDialogChooserHolder;
import com.dallarel.app.module.discoversticker.viewholder.CalendarChooser;
import com.dallarel.app.module.fulltour.impl.data.RecordHierarchy;
import com.dallarel.display.viewholder.IGenerator;
import com.dallarel.display.viewholder.LayoutGenerator;
import com.dallarel.display.viewholder.ViewHolder_Data;
import com.dallarel.util.ToastUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class V6TourEditDateHolder extends ViewHolder_Data<RecordHierarchy.RecordDate> {
    public static final IGenerator<V6TourEditDateHolder> GENERATOR = new LayoutGenerator<V6TourEditDateHolder>(V6TourEditDateHolder.class, R.layout.v6_cell_tour_edit_date);
    
    private static final String ORDINAL_FORMAT = "第%d天";
    private static final DateFormat DATE_FORMAT = SimpleDateFormat.getDateInstance();
    /**
     * Same one-based lookup as the read-only date cell: Calendar.DAY_OF_WEEK 1 is Sunday, so index
     * 0 is only padding.
     */
    private static final String[] WEEK_DAY = new String[] {
        // 修补对应关系，Calendar.DAY_OF_WEEK开始于常量1
        "测量", "周日", "周一", "周二", "周三", "周四", "周五", "周六" 
    };
    
    /**
     * One instance answers both the content tap and the chooser's result. The result goes to
     * whatever data the holder has bound at the moment the choice arrives.
     */
    private Callback callback = new Callback();
    private View gap;
    private View content;
    private TextView ordinal;
    private TextView date;
    
    protected V6TourEditDateHolder(View rootView) {
        super(rootView);
        gap = findViewById(R.id.gap);
        content = findViewById(R.id.content);
        ordinal = (TextView) findViewById(R.id.ordinal);
        date = (TextView) findViewById(R.id.date);
        content.setOnClickListener(callback);
    }

    @Override
    protected void onDataChange(RecordHierarchy.RecordDate data, RecordHierarchy.RecordDate oldData) {
        date.setText(DATE_FORMAT.format(getData().getCalendar().getTime()) + " " + WEEK_DAY[getData().getCalendar().get(Calendar.DAY_OF_WEEK)]);
        ordinal.setText(String.format(ORDINAL_FORMAT, data.getOrdinal() + 1));
        // The gap view is hidden only for the first day, ordinal 0.
        gap.setVisibility(data.getOrdinal() == 0 ? View.GONE : View.VISIBLE);
    }
    
    private class Callback implements View.OnClickListener, BaseDialogChooserHolder.OnChooseListener<Calendar> {

        @Override
        public void onClick(View v) {
            // A tap before any data is bound does nothing.
            if (getData() != null) {
                CalendarChooser calendarChooser = CalendarChooser.generate(getContext());
                calendarChooser.setCalendar(getData().getCalendar());
                // Only the date can be edited, because the time and time-zone widgets are hidden.
                calendarChooser.showTimeWidget(false);
                calendarChooser.showZoneWidget(false);
                calendarChooser.setOnChooseListener(this);
                calendarChooser.show();
            }
        }

        @Override
        public void onChoose(BaseDialogChooserHolder<Calendar> dialogHolder, Calendar chosen) {
            // A pick is rejected only when it is later than now and falls on another calendar day,
            // judged by year and day of year. For example, tomorrow at any hour gets a toast and
            // leaves the data unchanged, while yesterday or any time today is stored.
            Calendar today = Calendar.getInstance();
            // a later time on today is still allowed
            if (chosen.after(today) && (chosen.get(Calendar.YEAR) != today.get(Calendar.YEAR)
                    || chosen.get(Calendar.DAY_OF_YEAR) != today.get(Calendar.DAY_OF_YEAR))) {
                ToastUtil.toastMsg(R.string.album_calendar_future_error);
            }
            else {
                getData().setCalendar(chosen);
            }
            
        }
    }
}
