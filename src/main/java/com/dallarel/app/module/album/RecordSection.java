/*
 * Splits records into sections, one per calendar day and named by that date, while keeping each
 * record's selected flag in step with a shared Selector.
 */
package com.dallarel.app.module.album;

import android.content.Context;
import android.content.res.Resources;

import com.dallarel.activity.R;
import com.dallarel.app.module.discoversticker.data.INameData;
import com.dallarel.app.module.discoversticker.data.Selectable;
import com.dallarel.app.module.discoversticker.viewholder.CalendarChooser;
import com.dallarel.data.feed.Record;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class RecordSection extends BaseSelectableSection<Record> implements INameData {

    private String name;

    private static boolean equalYear(Calendar a, Calendar b) {
        if (a == null || b == null) {
            return false;
        }
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR);
    }

    private static boolean equalDay(Calendar a, Calendar b) {
        if (a == null || b == null) {
            return false;
        }
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
                && a.get(Calendar.MONTH) == b.get(Calendar.MONTH)
                && a.get(Calendar.DATE) == b.get(Calendar.DATE);
    }

    // split to group
    public static List<RecordSection> splitToSection(Context context, List<Selectable<Record>> all, Selector<Record> selector) {
        Resources res = context.getResources();
        String[] dayOfWeek = res.getStringArray(R.array.day_of_week);
        Calendar preTime = null;
        Calendar thisYear = Calendar.getInstance();
        List<RecordSection> list = new ArrayList<RecordSection>();
        RecordSection recordSection = null;
        // Works on a copy of the input. Each record is compared only with the one before it, so
        // the input should be sorted by time; a day that appears in two separate runs yields two
        // sections.
        List<Selectable<Record>> list2 = new ArrayList<Selectable<Record>>(all);
        int size = list2.size();
        for (int i = 0; i < size; i++) {
            Selectable<Record> fileS = list2.get(i);
            Record item = fileS.getData();
            // Unselectable records are forced to unselected. If the Selector then disagrees and
            // refuses the change, the record's flag is flipped to match it; for example, a record
            // marked selected while the Selector is full becomes unselected.
            fileS.setSelected(fileS.isSelected() && fileS.isSelectable());
            if (fileS.isSelected() != selector.isSelected(item)) {
                if (!selector.setSelection(item, fileS.isSelected())) {
                    fileS.setSelected(!fileS.isSelected());
                }
            }
            Calendar time = CalendarChooser.parseTimeWithZone(item.pictime);
            // equalDay returns false when preTime is null, so the first record always opens a
            // section.
            if (recordSection == null || !equalDay(preTime, time)) {
                preTime = CalendarChooser.parseTimeWithZone(item.pictime);
                String name;
                // Dates in the current year leave out the year, and MONTH is zero-based, hence the
                // +1.
                if (equalYear(thisYear, time)) {
                    name = res.getString(R.string.day_of_month, preTime.get(Calendar.MONTH) + 1, preTime.get(Calendar.DATE));
                } else {
                    name = res.getString(R.string.day_of_year, preTime.get(Calendar.YEAR), preTime.get(Calendar.MONTH) + 1,
                            preTime.get(Calendar.DATE));
                }
                // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so day_of_week is read at
                // indexes 1 to 7 and needs at least eight entries.
                name = name + " " + dayOfWeek[preTime.get(Calendar.DAY_OF_WEEK)];
                recordSection = new RecordSection(new ArrayList<Record>(), selector);
                recordSection.setName(name);
                list.add(recordSection);
            }
            // add registers the section as the record's listener and recomputes the section's
            // selected flag from the new record.
            recordSection.add(fileS);
        }
        return list;
    }

    public RecordSection(List<Record> data, Selector<Record> selector) {
        super(data, selector);
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }
}
