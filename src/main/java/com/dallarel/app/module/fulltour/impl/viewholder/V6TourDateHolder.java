/*
 * Shows a read-only day header of a tour: the day's number, and its date with a weekday name.
 */
package com.dallarel.app.module.fulltour.impl.viewholder;

import android.view.View;
import android.widget.TextView;

import com.dallarel.activity.R;
import com.dallarel.app.module.fulltour.impl.data.RecordHierarchy;
import com.dallarel.display.viewholder.IGenerator;
import com.dallarel.display.viewholder.LayoutGenerator;
import com.dallarel.display.viewholder.ViewHolder_Data;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class V6TourDateHolder extends ViewHolder_Data<RecordHierarchy.RecordDate> {
    
    public static final IGenerator<V6TourDateHolder> GENERATOR = new LayoutGenerator<V6TourDateHolder>(V6TourDateHolder.class, R.layout.v6_cell_tour_date);
    
    private static final String ORDINAL_FORMAT = "第 %d 天"; 
    /**
     * Date-only format in the default locale's default style.
     */
    private static final DateFormat DATE_FORMAT = SimpleDateFormat.getDateInstance();

    /**
     * Indexed directly by Calendar.DAY_OF_WEEK, whose values run from 1 (Sunday) to 7 (Saturday),
     * so index 0 is never read. For example, a Monday gives 2, which is 周一.
     */
    private static final String[] WEEK_DAY = new String[] {
        // 修补对应关系，Calendar.DAY_OF_WEEK开始于常量1
        "测量", "周日", "周一", "周二", "周三", "周四", "周五", "周六" 
    };
    
    private TextView ordinal;
    private TextView date;
    
    protected V6TourDateHolder(View rootView) {
        super(rootView);
        ordinal = (TextView) findViewById(R.id.ordinal);
        date = (TextView) findViewById(R.id.date);
    }

    @Override
    protected void onDataChange(RecordHierarchy.RecordDate data, RecordHierarchy.RecordDate oldData) {
        date.setText(DATE_FORMAT.format(data.getCalendar().getTime()) + " " + WEEK_DAY[data.getCalendar().get(Calendar.DAY_OF_WEEK)]);
        // The ordinal is zero-based, so ordinal 0 shows 第 1 天 (day 1).
        ordinal.setText(String.format(ORDINAL_FORMAT, data.getOrdinal() + 1));
    }
 
}
