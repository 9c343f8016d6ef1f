/*
 * Holds a tour and turns its records into the sections of a tour detail list. The constructor, and
 * reloadFulltourDataFromDatabase through resetSections, run mergeRecords, then initSectionList,
 * then initMiniRecords. Each of these steps reads what the one before it built, so the order must
 * stay. A built mSectionList starts with a one-item top section and ends with a one-item bottom
 * section, with one section per day of record dates in between. Position helpers map list
 * positions to sections in three index spaces: merged-array rows, single records (edit indices)
 * and rows of three records (mini mode). Record lookups return {row, column} pairs, and {-1, 0}
 * means not found.
 */
package com.dallarel.app.module.fulltour;

import android.util.Pair;

import com.dallarel.config.AccountConfig;
import com.dallarel.data.feed.Record;
import com.dallarel.data.feed.Tour;
import com.dallarel.storage.datacache.SvnUIController;
import com.tornerex.lib.util.date.DateUtil;

import java.util.ArrayList;
import java.util.List;

/**
 *　游记详情页面展示的数据
 */
public class FulltourData {

    public static final int TYPE_NONE = -1;

    public static final int TYPE_SINGLE = 0;

    public static final int TYPE_TOP = 1;

    public static final int TYPE_MIDDLE = 2;

    public static final int TYPE_BOTTOM = 3;

    /**
     * Each element groups records that RecordSortUtil merged. These arrays are the items of the
     * day sections and the rows counted by getPositionForSection.
     */
    public ArrayList<Record[]> mergedRecords;

    public Tour tour;

    /**
     * Pairs of header and items. Day sections hold Record[] items, while the top and bottom
     * sections hold a single empty string. Null when the tour was null, and again after destory().
     */
    private List<Pair<TourSectionHeader, java.util.List<Object>>> mSectionList;

    /**
     * Filled from AccountConfig, not from the constructor's userId argument.
     */
    public long current_userid;

    /**
     * For each day section, the first and last mini-mode row positions, counted with the top
     * section as row 0; filled by initMiniRecords.
     */
    private ArrayList<Integer> miniPositionsFirst;
    private ArrayList<Integer> miniPositionsLast;

    // 每3个图片放一块，为了实现grid view效果。　其余地方用mergedRecords
    public ArrayList<Record[]> recordsForMini;

    /**
     * Passed to RecordSortUtil on every merge.
     */
    private boolean needMerge;

    public FulltourData(Tour tour, long userId) {
        // isNeedMerge is true unless the trip mode from AccountConfig is 1.
        this(tour, userId, AccountConfig.getTripMode() != 1);
    }

    public FulltourData(Tour tour, long userId, boolean isNeedMerge) {
        // With a null tour nothing is initialised: mSectionList and the record lists stay null, so
        // getSections and getSectionHeaders return null.
        if (tour != null) {
            this.tour = tour;
            this.needMerge = isNeedMerge;
            this.current_userid = AccountConfig.getUserIdForLong();
            this.mSectionList = new ArrayList<Pair<TourSectionHeader,List<Object>>>();
            mergeRecords(tour.records);
            initSectionList();
            initMiniRecords();
        }
    }

    /**
     * Only the first record whose picid matches is updated, and the count never drops below zero.
     * mergedRecords and recordsForMini hold these same Record objects, so their views see the
     * change without a rebuild.
     */
    public void setRecordIsLiked(long recId, boolean value) {
        if (tour == null || tour.records == null || tour.records.length == 0) {
            return;
        }

        for (Record r : tour.records) {
            if (r.picid == recId) {
                r.isLiked = value;
                if (value) {
                    r.likeCnt += 1;
                } else {
                    r.likeCnt -= 1;
                    if (r.likeCnt < 0) {
                        r.likeCnt = 0;
                    }
                }
                break;
            }
        }
    }


    /**
     * Packs each day section's records into rows of three for the grid layout, skipping the top
     * and bottom sections (indexes 0 and size-1). A row never mixes records from two sections, so
     * a section's last row may end in null slots, which the ModeMini lookups check for. Example: a
     * section of arrays sized 2 and 2 gives rows [a,b,c] and [d,null,null]; after 3 earlier rows,
     * its first and last mini positions are 4 and 5.
     */
    private void initMiniRecords() {
        miniPositionsFirst = new ArrayList<Integer>();
        miniPositionsLast = new ArrayList<Integer>();
        recordsForMini = new ArrayList<Record[]>();
        if (mSectionList != null) {
            int count = 0;
            Pair<TourSectionHeader, List<Record[]>> pair;
            for (int i = 1; i < mSectionList.size() - 1; i++) {
                miniPositionsFirst.add(count + 1);
                // Day sections hold only Record[] items, which lets the item list be read as
                // List<Record[]>.
                pair = (Pair) mSectionList.get(i);
                final List<Record[]> records = pair.second;
                int cntAdded = 0;
                Record[] recordArray = null;
                for (int j = 0; j < records.size(); j++) {

                    int len = records.get(j).length;
                    for (int p = 0; p < len; p++) {
                        if (cntAdded % 3 == 0) {      // 每个片段3个一组
                            recordArray = new Record[3];
                            count++;
                            recordsForMini.add(recordArray);
                        }
                        recordArray[cntAdded % 3] = records.get(j)[p];
                        cntAdded++;
                    }
                }

                miniPositionsLast.add(count);
            }
        }
    }

    /**
     * Each section takes ceil(edit span / 3) mini rows, so the top and bottom take one row each
     * and a day of 7 records takes 3. With the top row followed by such a day, positions 1 to 3
     * return section 1. Positions past the end give -1.
     */
    public int getSectionForPositionMini(int position) {
        Pair<TourSectionHeader, List<Object>> pair;
        final int len = mSectionList.size();
        int c = 0;
        for (int i = 0; i < len; i++) {
            pair = mSectionList.get(i);
            TourSectionHeader h = pair.first;
            c += Math.ceil((h.endEidt - h.startEdit)/3.0);
            if (position < c) {
                return i;
            }
        }
        return -1;
    }


    /**
     * The section is clamped to the first or last one, and the result is the number of mini rows
     * before it, the inverse of getSectionForPositionMini. Example: the top (1 row) followed by a
     * 7-record day (3 rows) puts section 2 at row 4.
     */
    public int getPositionForSectionMini(int section) {
        if (mSectionList != null) {
            if (section < 0) {
                section = 0;
            }
            if (section >= mSectionList.size()) {
                section = mSectionList.size() -1;
            }

            Pair<TourSectionHeader, List<Object>> pair;
            int c = 0;
            final int len = mSectionList.size();
            for (int i = 0; i < len; i++) {
                pair = mSectionList.get(i);
                TourSectionHeader h = pair.first;
                if (section == i) {
                    return c;
                }
                c += Math.ceil((h.endEidt - h.startEdit)/3.0);
            }
        }
        return 0;
    }

    /**
     * 重新从数据库加载全部游记数据 <br>
     *
     * @return 0 加载成功；2 改用了shadowtour的数据；-1 未加载；-2 按tourid找不到；-3 找不到对应的shadowtour<br>
     */
    public int reloadFulltourDataFromDatabase() {
        // Becomes 2 only when the shadow tour path is taken; stays 0 otherwise.
        int shitHappens = 0;
        if (tour != null) {
            Tour head = tour;
            Tour t = null;
            // A positive server id takes precedence; the local id is tried only when id is not
            // positive.
            if (head != null && head.id > 0) {
                //正常带有服务器tourid的tour
                t = SvnUIController.getInstance().
                        getFullTourByTourId(head.id);

                if (t == null) {
                    return -2;
                }
            } else if (head != null && head.localTourId > 0) {
                //可能是刚刚本地创建的tour
                t = SvnUIController.getInstance().getFullTourByLocalTourId(head.localTourId);

                if (t == null) {
                    //这种情况应该是第一次创建的shadowtour，被修改成了正常tour
                    //而新的tour的数据还没有同步下来
                    long shadowTourId = SvnUIController.getInstance().getTourIdByLocalTourId(head.localTourId);
                    // A zero id is treated as not found and reported as -3.
                    if (shadowTourId == 0) {
                        return -3;
                    }
                    // The local id is switched before the load by server id. If that load returns
                    // null, the method falls through to -1.
                    SvnUIController.getInstance().tryToChangeLocalTourIdToShadow(head.localTourId);
                    t = SvnUIController.getInstance().getFullTourByTourId(shadowTourId);
                    shitHappens = 2;
                }
            }

            // Only a tour that was actually loaded replaces the current one, and all derived lists
            // are rebuilt from it.
            if (t != null) {
                tour = t;
                resetSections();
                return shitHappens != 0 ? shitHappens : 0;
            }
        }
        // Reached when tour is null, when neither id is positive, or when the shadow load found
        // nothing.
        return -1;
    }

    /**
     * Clears and rebuilds all derived state in the constructor's order. It needs the mSectionList
     * the constructor created, so it cannot run after destory().
     */
    private void resetSections() {
        mSectionList.clear();
        mergeRecords(tour.records);
        initSectionList();
        initMiniRecords();
    }

    /**
     * Returns the merged row, and the index inside that row, of the first record with this picid.
     * A recordid of 0 never matches and always yields {-1, 0}.
     */
    public int[] recordPosition1(long recordid) {
        if (tour == null || mergedRecords == null || mergedRecords.size() == 0) {
            return new int[]{-1, 0};
        }
        Record[] r;
        final int len = mergedRecords.size();
        for (int i = 0; i < len; i++) {
            r = mergedRecords.get(i);
            int rlen = r.length;
            for (int j = 0; j < rlen; j++) {
                if (r[j].picid == recordid && recordid != 0) {
                    return new int[]{i, j};
                }
            }
        }

        return new int[]{-1, 0};
    }

    /**
     * Searches the flat tour.records array, so the first element is an index into it and the
     * second is always 0.
     */
    public int[] recordPositionForModeEdit(long recordid) {
        if (tour == null || tour.records == null || tour.records.length == 0) {
            return new int[]{-1, 0};
        }
        final int len = tour.records.length;
        for (int i = 0; i < len; i++) {
            if (tour.records[i].picid == recordid && recordid != 0) {
                return new int[]{i, 0};
            }
        }
        return new int[]{-1, 0};

    }

    /**
     * Same as recordPositionForModeEdit, but matches localRecordId.
     */
    public int[] recordPositionForLocalModeEdit(long recordid) {
        if (tour == null || tour.records == null || tour.records.length == 0) {
            return new int[]{-1, 0};
        }
        final int len = tour.records.length;
        for (int i = 0; i < len; i++) {
            if (tour.records[i].localRecordId == recordid && recordid != 0) {
                return new int[]{i, 0};
            }
        }
        return new int[]{-1, 0};

    }


    /**
     * Matches the POI sid, skipping records without a location or POI. Unlike the id lookups, a
     * sid of 0 is not excluded.
     */
    public int[] recordPosition1ForSID(long sid) {
        if (tour == null || mergedRecords == null || mergedRecords.size() == 0) {
            return new int[]{-1, 0};
        }
        Record[] r;
        final int len = mergedRecords.size();

        for (int i = 0; i < len; i++) {
            r = mergedRecords.get(i);
            int rlen = r.length;
            for (int j = 0; j < rlen; j++) {
                if (r[j].location != null && r[j].location.poi != null && r[j].location.poi.sid == sid) {
                    return new int[]{i, j};
                }
            }
        }

        return new int[]{-1, 0};
    }

    /**
     * Returns {row, slot} in recordsForMini. The row indexes that list directly, with no top-row
     * offset, and null padding slots are skipped.
     */
    public int[] recordPosition1ModeMini(long recordid) {
        if (tour == null || recordsForMini == null || recordsForMini.size() == 0) {
            return new int[]{-1, 0};
        }

        Record[] r;
        final int len = recordsForMini.size();

        for (int i = 0; i < len; i++) {
            r = recordsForMini.get(i);
            int rlen = r.length;
            for (int j = 0; j < rlen; j++) {
                if (r[j] != null && r[j].picid == recordid && recordid != 0) {
                    return new int[]{i, j};
                }
            }
        }
        return new int[]{-1, 0};
    }

    /**
     * POI sid variant of recordPosition1ModeMini.
     */
    public int[] recordPosition1ModeMiniForSID(long sid) {
        if (tour == null || recordsForMini == null || recordsForMini.size() == 0) {
            return new int[]{-1, 0};
        }

        Record[] r;
        final int len = recordsForMini.size();

        for (int i = 0; i < len; i++) {
            r = recordsForMini.get(i);
            int rlen = r.length;
            for (int j = 0; j < rlen; j++) {
                if (r[j] != null && r[j].location != null && r[j].location.poi != null && r[j].location.poi.sid == sid) {
                    return new int[]{i, j};
                }
            }
        }
        return new int[]{-1, 0};
    }

    /**
     * A recordid of 0 returns the first record that has any nonzero localRecordId; any other value
     * must match localRecordId exactly.
     */
    public int[] recordPositionByLocalRecordId1(long recordid) {
        if (tour == null || mergedRecords == null || mergedRecords.size() == 0) {
            return new int[]{-1, 0};
        }
        Record[] r;
        final int len = mergedRecords.size();
        for (int i = 0; i < len; i++) {
            r = mergedRecords.get(i);
            int rlen = r.length;
            for (int j = 0; j < rlen; j++) {
                if (recordid == 0 && r[j].localRecordId != 0) {
                    return new int[]{i, j};
                } else if (r[j].localRecordId == recordid && recordid != 0) {
                    return new int[]{i, j};
                }
            }
        }

        return new int[]{-1, 0};
    }

    /**
     * Mini-mode variant of recordPositionByLocalRecordId1, with the same 0 rule plus null-slot
     * skipping.
     */
    public int[] recordPositionByLocalRecordId1ModeMini(long recordid) {
        if (tour == null || recordsForMini == null || recordsForMini.size() == 0) {
            return new int[]{-1, 0};
        }
        Record[] r;
        final int len = recordsForMini.size();
        for (int i = 0; i < len; i++) {
            r = recordsForMini.get(i);
            int rlen = r.length;
            for (int j = 0; j < rlen; j++) {
                if (r[j] != null && recordid == 0 && r[j].localRecordId != 0) {
                    return new int[]{i, j};
                } else if (r[j] != null && r[j].localRecordId == recordid && recordid != 0) {
                    return new int[]{i, j};
                }
            }
        }

        return new int[]{-1, 0};
    }

    /**
     * After this, getSections and getSectionHeaders return null and the getPositionFor methods
     * return 0. The methods that call mSectionList.size() without a null check must not be used.
     */
    public void destory() {
        if (mSectionList != null) {
            mSectionList.clear();
            mSectionList = null;
        }
    }

    /**
     * The section is clamped first; the result counts the items (merged arrays, or the single
     * placeholder) of all earlier sections. Example: the top (1 item) and a day with 4 merged
     * arrays place section 2 at position 5.
     */
    public int getPositionForSection(int section) {
        if (mSectionList != null) {
            if (section < 0) {
                section = 0;
            }
            if (section >= mSectionList.size()) {
                section = mSectionList.size() -1;
            }

            Pair<TourSectionHeader, List<Object>> pair;
            int c =0;
            final int len = mSectionList.size();
            for (int i = 0; i < len; i++) {
                if (section == i) {
                    return c;
                }
                pair = mSectionList.get(i);
                c += pair.second.size();
            }
        }
        return 0;
    }

    /**
     * Returns the section's first edit index, which counts single records rather than merged
     * arrays. The top takes index 0, so a first day of 5 records puts the second day at 6.
     */
    public int getPositionForSectionInEditMode(int section) {
        if (mSectionList != null) {
            if (section < 0) {
                section = 0;
            }
            if (section >= mSectionList.size()) {
                section = mSectionList.size() -1;
            }

            final int len = mSectionList.size();
            for (int i = 0; i < len; i++) {
                if (section == i) {
                    TourSectionHeader h = mSectionList.get(i).first;
                    return h.startEdit;
                }
            }
        }
        return 0;
    }

    /**
     * Returns the first non-null city among the section's records. The top and bottom sections
     * hold only an empty string, so they yield null.
     */
    public String getLocationForSection(int section) {
        if (section < 0 || section >= mSectionList.size()) {
            return null;
        }
        List<Object> list = mSectionList.get(section).second;
        for (Object o : list) {
            // 每个片段里存放的是合并后的Record[]
            if (o instanceof Record[]) {
                for (Record r : (Record[]) o) {
                    if (r != null && r.location != null && r.location.getCityName() != null) {
                        return r.location.getCityName();
                    }
                }
            }
        }
        return null;
    }

    /**
     * Uses the same position space as getPositionForSection and tells where an item sits in its
     * section. One-item sections, the top and bottom included, are SINGLE; otherwise the first
     * item is TOP, the last is BOTTOM and the rest are MIDDLE. Example: a 3-item section starting
     * at 1 gives TOP, MIDDLE, BOTTOM for positions 1, 2, 3; positions past the last section give
     * TYPE_NONE.
     */
    public int getBgTypeForPosition(int position) {
        int c =0;
        final int len = mSectionList.size();

        for (int i = 0; i < len; i++) {
            if (position >= c && position < c + mSectionList.get(i).second.size()) {
                return mSectionList.get(i).second.size() == 1 ? TYPE_SINGLE
                        : position == c ? TYPE_TOP : (position == c + mSectionList.get(i).second
                                .size() - 1 ? TYPE_BOTTOM : TYPE_MIDDLE);
            }
            c += mSectionList.get(i).second.size();
        }
        return TYPE_NONE;
    }

    /**
     * Inverse of getPositionForSection; returns -1 for positions outside every section.
     */
    public int getSectionForPosition(int position) {
        int c =0;
        final int len = mSectionList.size();
        for (int i = 0; i < len; i++) {
            if (position >= c && position < c + mSectionList.get(i).second.size()) {
                return i;
            }
            c += mSectionList.get(i).second.size();
        }
        return -1;
    }

    /**
     * Each title joins the day label, the place (empty, or a leading space plus the city) and the
     * date (a leading space plus the formatted date), as set in initSectionList.
     */
    public String[] getSections() {
        if (mSectionList == null) {
            return null;
        }
        final int len = mSectionList.size();
        String[] sections = new String[len];
        for (int i = 0; i < len; i++) {
            TourSectionHeader header = mSectionList.get(i).first;
            sections[i] = header.getDay() + header.getPlace() + header.getDate();
        }
        return sections;
    }

    public TourSectionHeader[] getSectionHeaders() {
        if (mSectionList == null) {
            return null;
        }

        final int len = mSectionList.size();
        TourSectionHeader[] sections = new TourSectionHeader[len];

        for (int i = 0; i < len; i++) {
            sections[i] = mSectionList.get(i).first;
        }

        return sections;
    }


    /**
     * 不同的record放在一个record[]
     */
    private void mergeRecords(Record[] records) {
        // Recomputes per-record helper fields on tour.records and replaces mergedRecords. tour
        // must be non-null and have an owner.
        this.mergedRecords = RecordSortUtil.mergeRecordsConsiderTimezone(records, needMerge, tour.isTeamTour(), tour.getOwner().userid);
    }

    /**
     * Edit indices run over single records: the top covers [0,1), each day covers its record
     * count, and the bottom takes one more index after the last day.
     */
    private void initSectionList() {
        if (mSectionList != null) {
            mSectionList.clear();
        }
        int startEdit = 0;
        int endEdit = 0;

        // top
        TourSectionHeader header = new TourSectionHeader("顶", "", "");
        java.util.List<Object> data = new ArrayList<Object>();
        data.add("");
        endEdit += 1;
        header.setEditIndex(startEdit, endEdit);
        startEdit = endEdit;
        Pair pair = new Pair(header, data);
        mSectionList.add(pair);

        // preDay stays 0, so the "(?)" label appears only when current falls to 0 or below, which
        // happens when dates go backwards.
        int preDay = 0;
        int current = 1;
        if (tour != null && tour.records != null && tour.records.length != 0) {
            // fC then holds the previous array's pictime, so each array is compared with its
            // neighbour rather than with the first array of its day.
            String fC = mergedRecords.get(0)[0].pictime;

            // j advances only inside the inner loop. After a break it still points at the array
            // that opens the next section; that array is compared with itself (difference 0) and
            // lands in the new section.
            for (int j = 0, len = mergedRecords.size(); j < len; ) {
                String sectionName = "第" + current + "天";
                if (current <= (preDay)) {
                    sectionName = "第" + current + "(?)天";
                }

                String date = " " + getHeaderDate(fC);
                String place = null;
                TourSectionHeader h = new TourSectionHeader(sectionName, "", date);
                java.util.List<Object> o = new ArrayList<Object>();
                boolean first = true;
                int cnt;
                for (cnt = 0; j < len; j++, cnt++) {
                    final String nC = mergedRecords.get(j)[0].pictime;
                    final int p = compareTwoDays(fC, nC);
                    if (first) {
                        // The section header is stored on the first record of the section's first
                        // array; mergeRecords cleared it beforehand.
                        mergedRecords.get(j)[0].helper.tourSectionHeader = h;
                        first = false;
                    }
                    fC = nC;
                    if (p == 0) {
                        o.add(mergedRecords.get(j));
                        endEdit += mergedRecords.get(j).length;

                        if (place == null
                                && mergedRecords.get(j)[0].location != null && mergedRecords.get(j)[0].location.getCityName() != null) {
                            place = mergedRecords.get(j)[0].location.getCityName();
                        }
                    } else {
                        // Day numbers jump by the date gap. If the next array is 2 days later, the
                        // next section is labelled two days on, and no empty section is made for
                        // the skipped day.
                        current += p;
                        break;
                    }
                }

                String p = place == null ? "" : " " + place;
                h.setPlace(p);
                h.setEditIndex(startEdit, endEdit);
                startEdit = endEdit;

                pair = new Pair(h, o);
                mSectionList.add(pair);
            }
        }

        // bottom
        String sectionName = "底";
        header = new TourSectionHeader(sectionName, "", "");
        data = new ArrayList<Object>();
        data.add("");
        // The bottom span follows the last day; startEdit is not advanced because nothing comes
        // after it.
        endEdit += 1;
        header.setEditIndex(startEdit, endEdit);
        pair = new Pair(header, data);
        mSectionList.add(pair);

    }

    /**
     * Takes the first 10 characters, turns '-' into '.', and drops leading zeros from month and
     * day. A null or too-short string is returned unchanged because the exception is swallowed.
     */
    private String getHeaderDate(String date) {
        String res = date;
        try{
            //格式化日期字符串
            String res1 = date.substring(0, 10).replace("-", ".");
            res = removeLeadingZero(res1);
        }catch(Exception e){}
        return res;
    }

    private String removeLeadingZero(String d) {
        String s = null;

        if (d == null) {
            return s;
        }

        s = d;
        int len = d.length();
        // Only 10-character input is reformatted, and fields are read at fixed offsets, so a month
        // of 03 becomes 3 while 12 stays 12.
        if(len==10){
            String year = d.substring(0, 4);
            String month = d.substring(5, 7);
            if (month.startsWith("0")) {
                month = month.substring(1, 2);
            }
            String day = d.substring(8, 10);
            if (day.startsWith("0")) {
                day = day.substring(1, 2);
            }
            s = year + '.' + month + '.' + day;
        }
        return s;
    }

    /**
     * 比较两个时间的差，单位为天<br>
     */
    private int compareTwoDays(String t1, String t2) {
        // Each date is read from its first 10 characters as yyyyMMdd, with separators removed. The
        // diffDays result is negated whenever the first date is later (comparing year, then month,
        // then day). Null, short or non-numeric input gives 0, which initSectionList treats as the
        // same day.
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
            if (year1 > year2) {
                res = -res;
            } else if (year1 == year2) {
                if (month1 > month2) {
                    res = -res;
                } else if (month1 == month2) {
                    if (day1 > day2) {
                        res = -res;
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return res;
    }
}
