/*
 * Groups a tour's records into arrays for display, day by day. mergeRecordsConsiderTimezone also
 * writes helper fields on each Record, so it changes the input array in place. compareTwoDays
 * supplies the day offset used both for those fields and for the grouping.
 */
package com.dallarel.app.module.fulltour;

import com.dallarel.data.feed.Record;
import com.tornerex.lib.util.date.DateUtil;

import java.util.ArrayList;
import java.util.List;

public class RecordSortUtil {

    /**
     * 不同的record放在一个record[]，with timezone considered
     */
    public static ArrayList<Record[]> mergeRecordsConsiderTimezone(Record[] records, boolean needMerge, boolean isTeamTour, long ownerId) {        ArrayList<Record[]> mergedRecords = new ArrayList<Record[]>();
        // Null or empty input gives an empty list. Consecutive records with showState2 == 1 on the
        // same dayDistance share one array, and any other record stands alone. Example: showState2
        // values 1, 1, 0, 1 on one day give [r0, r1], [r2], [r3].
        if (records == null || records.length == 0) {
            return mergedRecords;
        }
        final int len = records.length;
        String baseTime = records[0].pictime;
        int baseDay = 1;
        Record curRecord;
        List<Record> list = new ArrayList<Record>();
        for (int i = 0; i < len; i++) {
            curRecord = records[i];
            curRecord.helper.isTeamTour = isTeamTour;
            // Cleared here; FulltourData.initSectionList sets it again.
            curRecord.helper.tourSectionHeader = null;
            int diffDays = compareTwoDays(baseTime, curRecord.pictime);
            // Days are counted from the first record's date, starting at 1.
            curRecord.helper.dayDistance = baseDay + diffDays;
            curRecord.helper.indexInArray = i;
            // The previous record's dayDistance was already set in this same loop, so a change of
            // date always closes the current group.
            if (curRecord.showState2 != 1 || (i > 0 && records[i - 1].helper.dayDistance != curRecord.helper.dayDistance)) {
                if (list.size() > 0) {
                    mergedRecords.add(convert(list));
                    list = new ArrayList<Record>();
                }
                if (curRecord.showState2 == 1) {
                    list.add(curRecord);
                } else {
                    Record[] t = new Record[1];
                    t[0] = curRecord;
                    mergedRecords.add(t);
                }
            } else {
                list.add(curRecord);
                // Flushes a group that runs to the last record. The check after the loop covers a
                // last record that opened a new group.
                if (i == len - 1) {
                    mergedRecords.add(convert(list));
                    list = new ArrayList<Record>();
                }
            }
        }
        if (list.size() > 0) {
            mergedRecords.add(convert(list));
        }
        return mergedRecords;
    }

    private static Record[] convert(List<Record> r) {
        final int len = r.size();
        Record[] tmp = new Record[len];
        for (int i = 0; i < len; i++) {
            tmp[i] = r.get(i);
        }
        return tmp;
    }


    /**
     * 比较两个时间的差，单位为天<br>
     */
    private static int compareTwoDays(String t1, String t2) {
        // Parses dates the same way as the copy in FulltourData but applies no sign correction, so
        // the result is exactly what diffDays returns. Bad input gives 0.
        int res = 0;
        if (t1 == null || t2 == null) {
            return res;
        }
        try {
            String n1 = t1.substring(0, 10).replaceAll("[^0-9]", "");
            String n2 = t2.substring(0, 10).replaceAll("[^0-9]", "");
            int year1 = Integer.parseInt(n1.substring(0, 4));
            int month1 = Integer.parseInt(n1.substring(4, 6));
            int day1 = Integer.parseInt(n1.substring(6, 8));
            int year2 = Integer.parseInt(n2.substring(0, 4));
            int month2 = Integer.parseInt(n2.substring(4, 6));
            int day2 = Integer.parseInt(n2.substring(6, 8));
            res = DateUtil.diffDays(year2, month2, day2, year1, month1, day1);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return res;
    }

}
