/*
 * Keeps a tour's records as a three-level tree and mirrors it as a flat list of rows in a
 * DataArranger. The tree holds days, then place groups within each day, then records, with header
 * rows before it and footer rows after it. Each tree item owns one DisplayBean and finds its row
 * by searching the arranger for that bean, so every edit must change the arranger rows in the same
 * step as it changes the children lists. loadData builds the tree without marking anything
 * changed. Later edits such as moving, regrouping, redating or deleting records fill the update
 * and delete sets, set the modified flag and call the listener, until clearEditHistory resets
 * them.
 */
package com.dallarel.app.module.fulltour.impl.data;

import android.support.annotation.NonNull;

import com.dallarel.app.module.discoversticker.viewholder.CalendarChooser;
import com.dallarel.app.module.discoversticker.viewholder.V6SectionHolderEmpty;
import com.dallarel.config.AccountConfig;
import com.dallarel.data.feed.ID_Record;
import com.dallarel.data.feed.Record;
import com.dallarel.data.feed.Tour;
import com.dallarel.data.map.google.CheckinLoc;
import com.dallarel.data.map.google.PoiForRecord;
import com.dallarel.display.data.DataArranger;
import com.dallarel.display.data.DisplayBean;
import com.dallarel.display.data.IDataArranger;
import com.dallarel.display.data.IDisplayData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * 帖子数据结构
 * */
@SuppressWarnings("rawtypes")
public class RecordHierarchy {
    /**
     * Milliseconds in one day, used by dayGap to turn epoch time into a day number.
     */
    private static final long DAYMILLIS = 24 * 60 * 60 * 1000;
    /**
     * Fallback used until setGenerator is given a non-null generator; it wraps any node in a bean
     * with the empty section holder.
     */
    private static final DisplayBeanGenerator DEF_GENERATOR = new DisplayBeanGenerator() {
        @Override
        public DisplayBean generate(@NonNull Node node) {
            return new DisplayBean(node, V6SectionHolderEmpty.GENERATOR);
        }
    };

    /**
     * Set by notifyModify and cleared only by clearEditHistory; loadData, setTour, addDate and
     * addSpot leave it untouched.
     */
    private boolean hasModification = false;
    private OnModifyListener onModifyListener;

    public interface OnModifyListener {
        void OnModify(RecordHierarchy hierarchy);
    }

    public void notifyModify() {
        hasModification = true;
        if (onModifyListener != null) {
            onModifyListener.OnModify(this);
        }
    }

    public void setOnModifyListener(OnModifyListener onModifyListener) {
        this.onModifyListener = onModifyListener;
    }

    private Tour tour;
    /**
     * Records whose time or location an edit has changed. removeRecords moves a record from this
     * set into deleteRecords, so a record is not reported as both updated and deleted.
     */
    private Set<Record> updateRecords = new HashSet<>();
    private Set<Record> deleteRecords = new HashSet<>();
    /**
     * The records as last passed to loadData; apart from loading, it is read only by
     * RecordNode.toString.
     */
    private List<Record> recordData = new ArrayList<>();
    /**
     * Header beans occupy display rows 0 to size-1, so RecordRoot derives its own position from
     * this list's size.
     */
    private List<DisplayBean> headerBean = new ArrayList<>();
    private List<DisplayBean> footerBean = new ArrayList<>();
    /**
     * Filled by the RecordNode constructor, keyed by UUID2; recordIdMap is keyed by picid.
     * findNode(ID_Record) reads both.
     */
    private HashMap<String, RecordNode> recordMap = new HashMap<>();
    private HashMap<Long, RecordNode> recordIdMap = new HashMap<>();

    /**
     * Holds the flat row list; every display position in this class is an index into its data.
     */
    private final DataArranger<IDisplayData> arranger = new DataArranger<>();
    private final RecordRoot root = new RecordRoot();
    private DisplayBeanGenerator generator = DEF_GENERATOR;

    /**
     * Hands the arranger a copy of its current items, so the same rows are loaded again after the
     * tour changes; RecordSpot.isEditable, RecordNode.showFace, isPrivate and isEditable all read
     * the tour.
     */
    public void setTour(Tour tour) {
        this.tour = tour;
        arranger.loadData(new ArrayList<>(arranger.getData()));
    }

    /**
     * Inserts at headerBean.size(), after existing headers and before the first date. The arranger
     * is updated before the list grows because the root's position depends on its size. Example:
     * with two headers the new bean goes to row 2, and the root's position becomes 2.
     */
    public void addHeader(DisplayBean bean) {
        arranger.insert(headerBean.size(), bean);
        headerBean.add(headerBean.size(), bean);
    }

    public void removeAllHeader() {
        arranger.remove(headerBean);
        headerBean.clear();
    }

    /**
     * Appends after every existing row, past the root's display end, so tree edits keep inserting
     * before footers.
     */
    public void addFooter(DisplayBean bean) {
        arranger.insert(arranger.getItemCount(), bean);
        footerBean.add(footerBean.size(), bean);
    }

    public void removeAllFooter() {
        arranger.remove(footerBean);
        footerBean.clear();
    }

    /**
     * A null argument means the default generator. When the generator changes, every row between
     * the root's position and its display end gets a freshly generated bean in place, and
     * node.bean is replaced so getDisplayPosition still finds it. Header and footer beans are left
     * as they are.
     */
    public void setGenerator(DisplayBeanGenerator generator) {
        if (generator == null) {
            generator = DEF_GENERATOR;
        }
        if (this.generator != generator) {
            this.generator = generator;
            for (int i = root.getDisplayPosition() + 1, c = root.getDisplayEnd(); i < c; i++) {
                DisplayBean bean = (DisplayBean) arranger.getItem(i);
                Node node = (Node) bean.getData();
                node.bean = this.generator.generate(node);
                arranger.change(i, node.bean);
            }
        }
    }

    public void setAdapter(IDataArranger<IDisplayData> adapter) {
        arranger.setArranger(adapter);
    }

    /**
     * Resets the rows to headers followed by footers, which puts the root's display end at
     * headerBean.size(). The records are then appended in the given order, and a null list leaves
     * the tree empty. This does not call notifyModify.
     */
    public void loadData(List<? extends Record> data) {
        recordData.clear();
        root.children().clear();
        List<DisplayBean> beans = new ArrayList<>();
        beans.addAll(headerBean);
        beans.addAll(footerBean);
        arranger.loadData(beans);
        if (data != null) {
            recordData.addAll(data);
        }

        for (Record record : recordData) {
            insertToTail(record);
        }
    }

    /**
     * Returns null for header rows, those at or before the root's position, and for footer rows,
     * those at or after the root's end.
     */
    public Node findNode(int displayPosition) {
        return displayPosition <= root.getDisplayPosition() || displayPosition >= root.getDisplayEnd() ?
                null :
                (Node) ((DisplayBean) arranger.getData().get(displayPosition)).getData();
    }

    public List<IDisplayData> getDisplayData() {
        return arranger.getData();
    }

    public Tour getTour() {
        return tour;
    }

    public RecordRoot getRoot() {
        return root;
    }

    /**
     * Each level is placed by sorted insert. When an equal date or spot already exists, insert
     * returns that existing one and the freshly built, childless object is dropped. The record is
     * placed among its siblings by pictime.
     */
    private RecordNode insertInternal(Record record) {
        return new RecordNode(record).insert(new RecordSpot(record).insert(new RecordDate(record).insert(root)));
    }


    /**
     * The date and spot are found by sorted insert, but the node is appended as the spot's last
     * child and last row without comparing times, so records keep their input order within a spot.
     */
    private RecordNode insertToTail(Record record) {
        RecordSpot spot = new RecordSpot(record).insert(new RecordDate(record).insert(root));
        RecordNode node = new RecordNode(record);
        node.setParent(spot);
        node.insertDisplay(spot.getDisplayEnd());
        spot.children().add(node);
        return node;
    }

    public RecordNode insert(Record record) {
        RecordNode node = insertInternal(record);
        notifyModify();
        return node;
    }

    /**
     * Looks up by picid only when it is positive, then falls back to the UUID map. A UUID hit is
     * stored under the positive picid so later lookups by that id use the first map.
     */
    public RecordNode findNode(ID_Record recordId) {
        if (recordId == null) {
            return null;
        }
        RecordNode node = null;
        if (recordId.getId() > 0) {
            node = recordIdMap.get(recordId.getId());
        }
        if (node == null) {
            node = recordMap.get(recordId.getUUID());
            if (node != null && recordId.getId() > 0) {
                recordIdMap.put(recordId.getId(), node);
            }
        }
        return node;
    }

    /**
     * Scans dates and spots in display order and returns the first spot that holds at least one
     * record and whose location has the given sceneryid. Spots with no records are skipped.
     */
    public RecordSpot findSpot(long sceneryId) {
        for (RecordDate date : root.children()) {
            for (RecordSpot spot : date.children()) {
                CheckinLoc location = spot.getLocation();
                if (spot.children().size() > 0 && location != null && location.sceneryid == sceneryId) {
                    return spot;
                }
            }
        }
        return null;
    }

    /**
     * Same scan as findSpot(long), but matches location.getCheckinId() unless isScenery is set.
     */
    public RecordSpot findSpot(long id, boolean isScenery) {
        if (isScenery) {
            return findSpot(id);
        }
        for (RecordDate date : root.children()) {
            for (RecordSpot spot : date.children()) {
                CheckinLoc location = spot.getLocation();
                if (spot.children().size() > 0 && location != null && location.getCheckinId() == id) {
                    return spot;
                }
            }
        }
        return null;
    }

    /**
     * Walks back from the position to the nearest date row. A header row yields null, and a footer
     * row yields the last date.
     */
    public RecordDate findDisplayDate(int displayPosition) {
        List<IDisplayData> displayData = arranger.getData();
        if (displayPosition < 0 || displayPosition >= displayData.size()) {
            return null;
        }
        for (int i = displayPosition; i >= 0; i--) {
            DisplayBean bean = (DisplayBean) displayData.get(i);
            if (bean.getData() instanceof RecordDate) {
                return (RecordDate) bean.getData();
            }
        }
        return null;
    }

    /**
     * Walks back to the nearest spot row. For a date row it passes that date and returns the last
     * spot of the previous date, or null when there is none.
     */
    public RecordSpot findDisplaySpot(int displayPosition) {
        List<IDisplayData> displayData = arranger.getData();
        if (displayPosition < 0 || displayPosition >= displayData.size()) {
            return null;
        }
        for (int i = displayPosition; i >= 0; i--) {
            DisplayBean bean = (DisplayBean) displayData.get(i);
            if (bean.getData() instanceof RecordSpot) {
                return (RecordSpot) bean.getData();
            }
        }
        return null;
    }

    /**
     * For each node: detach it, drop its spot if the spot is now empty and has no poi, and drop
     * the date only when that spot was dropped and the date is empty. A spot with a poi stays even
     * with no records. A null list changes nothing and does not notify.
     */
    public void removeRecords(List<RecordNode> nodes) {
        if (nodes != null) {
            for (RecordNode node : nodes) {
                RecordSpot spot = node.getParent();
                node.remove();
                if (spot.children().size() == 0 && !spot.hasSpot()) {
                    RecordDate date = spot.getParent();
                    spot.remove();
                    if (date.children().size() == 0) {
                        date.remove();
                    }
                }
                deleteRecords.add(node.getRecord());
                updateRecords.remove(node.getRecord());
            }
            notifyModify();
        }
    }

    /**
     * Each record's time is set to the date's day and the node is re-inserted under a spot for its
     * location in that date, reusing the date's last spot when the poi matches. The date must
     * already be attached to the root. The sweep then drops empty, poi-less spots and empty dates
     * everywhere, iterating over copies because remove edits the children lists.
     */
    public void moveRecordsToDate(List<RecordNode> nodes, RecordDate date) {
        for (RecordNode node : nodes) {
            node.getRecord().setRecordTime(CalendarChooser.formatTimeWithZone(date.calendar));
            updateRecords.add(node.getRecord());

            node.remove();
            node.insert(new RecordSpot(node.getRecord().getLocation()).insert(date));
        }
        List<RecordDate> children = new ArrayList<>(root.children());
        for (RecordDate recordDate : children) {
            List<RecordSpot> spots = new ArrayList<RecordSpot>(recordDate.children());
            for (RecordSpot spot : spots) {
                if (spot.children().size() == 0 && !spot.hasSpot()) {
                    spot.remove();
                }
            }
            if (recordDate.children().size() == 0) {
                recordDate.remove();
            }
        }
        notifyModify();
    }

    /**
     * Only detaches the nodes and their rows: no pruning, no edit sets and no notify.
     * insertRecordNodes sets parents and rows directly, so nodes passed to it must already be
     * detached like this.
     */
    public void removeRecordNodes(List<RecordNode> nodes) {
        for (RecordNode node : nodes) {
            node.remove();
        }
    }

    /**
     * position is an index among dstSpot's records. Record rows follow the spot row directly, so
     * the display row is the spot's row plus 1 plus position. Example: spot at row 5 and position
     * 2 give row 8; the next node goes to row 9 as position increases. Each record takes the
     * spot's location and the date's day.
     */
    public void insertRecordNodes(RecordSpot dstSpot, List<RecordNode> nodes, int position) {
        int spotPos = dstSpot.getDisplayPosition();
        for (RecordNode node : nodes) {
            Record record = node.getRecord();
            updateRecords.add(record);

            record.location = dstSpot.location;
            record.setPoiTagForBatchEdit();
            record.setRecordTime(CalendarChooser.formatTimeWithZone(dstSpot.getParent().getCalendar()));
            node.setParent(dstSpot);
            arranger.insert(spotPos + position + 1, node.getDisplayBean());
            dstSpot.children().add(position, node);
            position++;
        }

        List<RecordDate> children = new ArrayList<>(root.children());
        for (RecordDate date : children) {
            List<RecordSpot> spots = new ArrayList<>(date.children());
            for (RecordSpot spot : spots) {
                if (spot.children().size() == 0 && !spot.hasSpot()) {
                    spot.remove();
                }
            }
            if (date.children().size() == 0) {
                date.remove();
            }
        }
        notifyModify();
    }

    /**
     * Adds a bare bean at a display row without touching the tree.
     */
    public void insertBean(DisplayBean bean, int position) {
        arranger.insert(position, bean);
    }

    /**
     * position is the target index before the bean is removed. When moving down, removing the
     * source shifts later rows up by one, so the target is reduced. Example: source 2 and position
     * 5 give move(2, 4), placing the bean just before the item that was at 5.
     */
    public void moveBean(DisplayBean bean, int position) {
        int srcPos = arranger.getData().indexOf(bean);
        int i;
        if (srcPos < position) {
            i = position - 1;
        } else {
            i = position;
        }
        arranger.move(srcPos, i);
    }

    public void removeBean(DisplayBean bean) {
        arranger.remove(bean);
    }

    /**
     * The spot must be detached. Its records take dstDate's day. The display rows, the spot plus
     * its records, go before beforeToSpot, or at the date's end when it is null. The rows are
     * inserted before the spot joins dstDate's children, because once it is a child, dstDate's end
     * would be read from the spot's own records, which have no rows yet. Afterwards only empty
     * dates are dropped.
     */
    public void insertRecordSpot(RecordDate dstDate, RecordSpot spot, RecordSpot beforeToSpot) {
        for (RecordNode node : spot.children()) {
            Record record = node.getRecord();
            updateRecords.add(record);
            record.setRecordTime(CalendarChooser.formatTimeWithZone(dstDate.getCalendar()));
        }
        spot.setParent(dstDate);
        spot.insertDisplay(beforeToSpot == null ? dstDate.getDisplayEnd() : beforeToSpot.getDisplayPosition());
        dstDate.children().add(beforeToSpot == null ? dstDate.children().size() : dstDate.children().indexOf(beforeToSpot), spot);

        List<RecordDate> children = new ArrayList<>(root.children());
        for (RecordDate date : children) {
            if (date.children().size() == 0) {
                date.remove();
            }
        }
        notifyModify();
    }

    /**
     * Returns the existing date for that day if there is one; does not notify.
     */
    public RecordDate addDate(Calendar calendar) {
        return new RecordDate(calendar).insert(root);
    }

    /**
     * Within that day, reuses the last spot when its poi matches; otherwise appends a new spot.
     * Does not notify.
     */
    public RecordSpot addSpot(Calendar calendar, CheckinLoc location) {
        return new RecordSpot(location).insert(new RecordDate(calendar).insert(root));
    }

    public boolean hasModification() {

        return hasModification;
    }

    /**
     * Returns a new list in display order: dates, then spots, then records.
     */
    public List<Record> getRecordList() {
        List<Record> recordList = new LinkedList<>();
        for( RecordDate date : root.children() ) {
            for( RecordSpot spot : date.children() ) {
                for( RecordNode data : spot.children() ) {
                    recordList.add(data.getRecord());
                }
            }
        }
        return recordList;
    }

    public List<String> getUUIDList() {
        List<String> UUIDList = new LinkedList<>();
        for( RecordDate date : root.children() ) {
            for( RecordSpot spot : date.children() ) {
                for( RecordNode data : spot.children() ) {
                    UUIDList.add(data.getRecord().getUUID());
                }
            }
        }
        return UUIDList;
    }

    /**
     * Returns copies in HashSet iteration order, so callers cannot change the tracked sets.
     */
    public List<Record> getUpdateRecords() {
        return new ArrayList<Record>(updateRecords);
    }

    public List<Record> getDeleteRecords() {
        return new ArrayList<Record>(deleteRecords);
    }

    /**
     * Resets only the tracking state; the tree and rows stay as they are.
     */
    public void clearEditHistory() {
        updateRecords.clear();
        deleteRecords.clear();
        hasModification = false;
    }

    /**
     * The display position is the row of the item itself; the display end is one past the last row
     * of the item and all its descendants.
     */
    private interface IDisplaySection {
        int getDisplayPosition();

        int getDisplayEnd();
    }

    public interface IParent<Child> extends IDisplaySection{
        List<Child> children();
    }

    /**
     * Has no row of its own. Its position is the last header index, or -1 with no headers, so the
     * first date row lands at headerBean.size().
     */
    public class RecordRoot implements IParent<RecordDate> {

        private List<RecordDate> children = new LinkedList<>();

        @Override
        public int getDisplayPosition() {
            return headerBean.size() - 1;
        }

        @Override
        public int getDisplayEnd() {
            // With no dates, the end is the first row after the headers, which is where footers or
            // a first date sit.
            return children.size() > 0 ? children.get(children.size() - 1).getDisplayEnd() : getDisplayPosition() + 1;
        }

        @Override
        public List<RecordDate> children() {
            return children;
        }

        @Override
        public String toString() {
            return "Root";
        }
    }

    /**
     * One per calendar day, ordered by dayGap.
     */
    public class RecordDate extends ParentNode<RecordRoot, RecordSpot, RecordDate> {

        private Calendar calendar;

        /**
         * A null calendar means the current time.
         */
        private RecordDate(Calendar calendar) {
            this.calendar = calendar == null ? Calendar.getInstance() : calendar;
        }

        private RecordDate(Record record) {
            this(CalendarChooser.parseTime(record.pictime));
        }

        /**
         * The date must be detached before the calendar changes, because insert on an
         * already-attached date returns it unchanged without re-sorting. All records get the new
         * day, then the date is re-inserted in day order. If another date already has that day,
         * insert moves this date's spots into it instead.
         */
        public void setCalendar(Calendar calendar) {
            RecordRoot parent = getParent();
            remove();
            this.calendar = calendar;
            for (RecordSpot spot : children()) {
                for (RecordNode node : spot.children()) {
                    node.getRecord().setRecordTime(CalendarChooser.formatTimeWithZone(calendar));
                    updateRecords.add(node.getRecord());
                }
            }
            insert(parent);
            updateDisplayBean();
            notifyModify();
        }

        public Calendar getCalendar() {
            return calendar;
        }

        /**
         * Days from the root's first date. Example: first date on the 3rd and this one on the 5th
         * give 2. A detached date gives 0.
         */
        public int getOrdinal() {
            return getParent() == null || getParent().children().size() <= 0 ?
                    0 :
                    dayGap(calendar, getParent().children().get(0).calendar);
        }


        /**
         * Merges neighbouring spots whose compareTo is 0, meaning the same poi or both without a
         * poi. i stays put after a merge so the merged spot is checked against its new neighbour.
         * Example: A, A, B, A becomes A, B, A; only adjacent spots merge.
         */
        public void mergeSpots() {
            for (int i = 0; i < children().size() - 1; ) {
                RecordSpot before = children().get(i);
                RecordSpot after = children().get(i + 1);
                if (before.compareTo(after) == 0) {
                    before.merge( after);
                    after.remove();
                } else {
                    i++;
                }
            }
        }

        @Override
        public int getType() {
            return DisplayBeanGenerator.TYPE_DATE;
        }

        /**
         * Dates can never be moved by drag.
         */
        @Override
        public boolean canMoveBetween(Node before, Node after) {
            return false;
        }

        @Override
        public RecordDate self() {
            return this;
        }

        @Override
        public int compareTo(@NonNull RecordDate another) {
            return dayGap(calendar, another.calendar);
        }

        @Override
        public String toString() {
            return "Date:" + SimpleDateFormat.getDateInstance().format(calendar.getTime());
        }
    }

    /**
     * A run of records within one day that share a poi. Spots are kept in insertion order, not
     * sorted.
     */
    public class RecordSpot extends ParentNode<RecordDate, RecordNode, RecordSpot> {

        private CheckinLoc location;

        private RecordSpot(CheckinLoc location) {
            this.location = location;
        }

        private RecordSpot(Record record) {
            this(record.getLocation());
        }

        /**
         * Poi-less spots are dropped once empty; spots with a poi may stay empty.
         */
        public boolean hasSpot() {
            return location != null && location.poi != null;
        }
        
        public boolean isEditable() {
        		return (tour != null && tour.isEditable());
        }

        public CheckinLoc getLocation() {
            return location;
        }

        /**
         * The spot must be attached. If it ends up poi-less and empty, it removes itself and, if
         * that empties the date, the date too, without notifying. Otherwise every record takes the
         * location, is marked updated, and neighbouring equal spots are merged.
         */
        public void setLocation(CheckinLoc location) {
            this.location = location;
            updateDisplayBean();
            if (!hasSpot() && children().size() == 0) {
                RecordDate date = getParent();
                remove();
                if (date.children().size() == 0) {
                    date.remove();
                }
            } else {
                for (RecordNode node : children()) {
                    node.getRecord().location = location;
                    updateRecords.add(node.getRecord());
                }
                RecordDate parent = getParent();
                parent.mergeSpots();
                notifyModify();
            }
        }

        public int getIndex() {
            return getParent() == null ? -1 : getParent().children().indexOf(this);
        }

        @Override
        public int getType() {
            return DisplayBeanGenerator.TYPE_SPOT;
        }

        /**
         * A spot may be dropped after any row when the next row is a spot, a date or nothing. It
         * cannot go at the very top, or between a spot and its first record or between two
         * records.
         */
        @Override
        public boolean canMoveBetween(Node before, Node after) {
            return before != null && (after == null || !(after instanceof RecordNode));
        }

        @Override
        public RecordSpot self() {
            return this;
        }

        /**
         * Returns only 0 or 1, never negative. insert's backward scan therefore stops at the last
         * spot: it reuses that spot when the poi matches and otherwise appends after it.
         */
        @Override
        public int compareTo(@NonNull RecordSpot another) {

            return equalPoi(location == null ? null : location.poi, another.location == null ? null : another.location.poi) ? 0 : 1;
        }

        @Override
        public String toString() {
            return "Spot:" + (hasSpot() ?
                    location.getName("spot") + ":" + location.poi.name + "_" + location.poi.address + "_" + location.poi.poiid :
                    "none");
        }
    }

    /**
     * Registers itself in both lookup maps when constructed.
     */
    public class RecordNode extends Node<RecordSpot, RecordNode> {

        private Record record;

        private RecordNode(Record record) {
            this.record = record;
            recordIdMap.put(record.picid, this);
            recordMap.put(record.UUID2, this);
        }

        /**
         * True in a team tour when the record's owner is not the current account.
         */
        public boolean showFace() {
            return tour != null && tour.isTeamTour() && record.getOwner().userid != AccountConfig.getUserIdForLong();
        }

        public Record getRecord() {
            return record;
        }

        /**
         * Replaces the record and redraws its row, then moves the node if its day or poi changed.
         * RecordDate(record).insert(root) returns the existing date for an unchanged day, so
         * identity comparison detects a date change. For a new day, the node goes to the matching
         * last spot or a new one.
         */
        public void setRecord(Record record) {
            this.record = record;
            updateDisplayBean();

            // do nothing when there is no change
            RecordSpot spot = getParent();
            RecordDate date = spot.getParent();
            RecordDate newDate = new RecordDate(record).insert(root);
            RecordSpot newSpot = new RecordSpot(record);

            if (newDate == date && newSpot.compareTo( spot) == 0) {
                return;
            }

            if (newDate != date) {
                newSpot = newSpot.insert(newDate);
            } else {
                // Same day, new poi: the current spot is split. Example: a spot holding r0, r1,
                // r2, r3 where r1 changes gives spot[r0], new[r1], copy[r2, r3]; if r0 changes,
                // the new spot goes before the old one instead.
                int index = spot.children().indexOf(this);
                if (index == 0) {
                    date.children().add(date.children().indexOf(spot), newSpot);
                    newSpot.insertDisplay(spot.getDisplayPosition());
                } else {
                    date.children().add(date.children().indexOf(spot) + 1, newSpot);
                    // The new spot's row takes this node's current row, pushing the node down
                    // until it is removed and re-inserted below.
                    newSpot.insertDisplay(getDisplayPosition());
                    if (index != spot.children().size() - 1) {
                        RecordSpot cpSpot = new RecordSpot(spot.getLocation());
                        date.children().add(date.children().indexOf(newSpot) + 1, cpSpot);
                        cpSpot.insertDisplay(newSpot.getDisplayEnd());
                        // i never advances, because each remove shortens the list, so every record
                        // after this node moves to the copy spot.
                        for (int i = index + 1; i < spot.children().size(); ) {
                            RecordNode node = spot.children().get(i);
                            node.remove();
                            node.insert(cpSpot);
                        }
                        cpSpot.setParent(date);
                    }
                }
                newSpot.setParent(date);
            }
            remove();
            insert(newSpot);

            // The old spot is removed when empty, even if it has a poi. The date is then dropped
            // if empty, or has its adjacent equal spots merged.
            if (spot.children().size() == 0) {
                spot.remove();
            }
            if (date.children().size() == 0) {
                date.remove();
            } else {
                date.mergeSpots();
            }
        }

        /**
         * A private record counts as private only when the tour itself is not private.
         */
        public boolean isPrivate() {
            return record.isPrivateRecord() && (tour == null || !tour.isPrivate());
        }
        public boolean isEditable() {
			return (tour != null && tour.isEditable()) || record.isEditable();
		}

        @Override
        public int getType() {
            return DisplayBeanGenerator.TYPE_NODE;
        }

        /**
         * Takes the other node's record; through setRecord this node may move to another date or
         * spot.
         */
        @Override
        public void merge(RecordNode node) {
            this.setRecord(node.getRecord());
        }

        /**
         * A record needs a row above it that is not a date, so it can follow a spot or a record,
         * but not sit at the top or directly under a date.
         */
        @Override
        public boolean canMoveBetween(Node before, Node after) {
            return before != null && !(before instanceof RecordDate);
        }

        @Override
        public RecordNode self() {
            return this;
        }

        /**
         * Equal when the record's UUID is non-blank and the UUID2 values match, or when picids are
         * positive and equal. Otherwise it orders by pictime, and equal times give 1, so a new
         * record goes after existing ones with the same time.
         */
        @Override
        public int compareTo(@NonNull RecordNode another) {
            if ((record.getUUID() != null && record.getUUID().trim().length() > 0 && record.UUID2.equals(another.getRecord().UUID2))
                    || (record.picid > 0 && record.picid == another.record.picid)) {
                return 0;
            }

            Calendar c1 = CalendarChooser.parseTimeWithZone(record.pictime);
            Calendar c2 = CalendarChooser.parseTimeWithZone(another.record.pictime);
            long timeGap = c1.getTimeInMillis() - c2.getTimeInMillis();
            return timeGap >= 0 ? 1 : -1;
        }

        @Override
        public String toString() {
            // The index is -1 for records not passed to loadData.
            return "Node:" + record.UUID2 + "@" + recordData.indexOf(record);
        }

    }

    /**
     * Base for dates, spots and records. A null parent means the node is detached. The row is
     * found by identity search for the node's bean, so each lookup is linear in the row count.
     */
    public abstract class Node<Parent extends IParent<Self>, Self extends Node<Parent, Self>> implements IDisplaySection, Comparable<Self> {
        private DisplayBean bean;

        private Parent parent;

        public RecordHierarchy getHierarchy() {
            return RecordHierarchy.this;
        }

        public void setParent(Parent parent) {
            this.parent = parent;
        }

        public Parent getParent() {
            return parent;
        }

        public abstract int getType();

        /**
         * Created lazily. Because the bean's identity locates the row, replacing it must go
         * together with arranger.change at the old row.
         */
        public DisplayBean getDisplayBean() {
            if (bean == null) {
                bean = generator.generate(this);
            }
            return bean;
        }

        /**
         * The row is read with the old bean before that bean is replaced; in the other order
         * indexOf would not find it.
         */
        public void updateDisplayBean() {
            int displayPosition = getDisplayPosition();
            bean = generator.generate(this);
            arranger.change(displayPosition, bean);
        }

        @Override
        public int getDisplayPosition() {
            return arranger.getData().indexOf(getDisplayBean());
        }

        @Override
        public int getDisplayEnd() {
            return getDisplayPosition() + 1;
        }

        public void notifyDisplay() {
            arranger.change(getDisplayPosition(), bean);
        }

        /**
         * Redraws every child of the parent, including this node.
         */
        public void notifySiblings() {
            if (parent != null) {
                for (Self node : parent.children()) {
                    node.notifyDisplay();
                }
            }
        }

        public abstract boolean canMoveBetween(Node before, Node after);

        public abstract void merge(Self node);

        public abstract Self self();

        /**
         * Scans the parent's children from last to first. An equal child is returned in place of
         * this node, and the first child this node compares greater than or equal to becomes the
         * predecessor. The row goes after the predecessor's section, or right after the parent's
         * row. indexOf(null) is -1, so the child index becomes 0 when there is no predecessor.
         * Example: times 10, 20, 30 and a new 25 give index 2. Returns null if already under
         * another parent.
         */
        public Self insert(Parent parent) {
            if (getParent() == null) {
                Self before = null;
                List<Self> children = new ArrayList<>(parent.children());
                Collections.reverse(children);
                for (Self child : children) {
                    int compare = compareTo(child);
                    if (compare == 0) {
                        return child;
                    } else if (compare >= 0) {
                        before = child;
                        break;
                    }
                }
                setParent(parent);
                insertDisplay(before == null ? parent.getDisplayPosition() + 1 : before.getDisplayEnd());
                parent.children().add(parent.children().indexOf(before) + 1, self());
                notifySiblings();
                return self();
            } else if (getParent() == parent) {
                return self();
            } else {
                return null;
            }
        }

        /**
         * Leaves the children list first, then removes the rows while the bean is still findable,
         * and notifies siblings before the parent is cleared.
         */
        public void remove() {
            if (getParent() != null) {
                getParent().children().remove(self());
                removeDisplay();
                notifySiblings();
                setParent(null);
            }
        }

        /**
         * Returns the number of rows inserted, always 1 for a leaf.
         */
        public int insertDisplay(int position) {
            arranger.insert(position, getDisplayBean());
            return 1;
        }

        public int removeDisplay() {
            arranger.remove(getDisplayPosition());
            return 1;
        }

        /**
         * Neighbouring tree items by row; null when detached or when the neighbour is a header or
         * footer row.
         */
        public Node before() {
            int displayPosition = getDisplayPosition();
            return displayPosition < 0 ? null : findNode(getDisplayPosition() - 1);
        }

        public Node after() {
            int displayPosition = getDisplayPosition();
            return displayPosition < 0 ? null : findNode(getDisplayPosition() + 1);
        }

        /**
         * Asks this node's type whether it may sit between the given node's predecessor and that
         * node.
         */
        public boolean canMoveBefore(Node node) {
            return canMoveBetween(node.before(), node);
        }

        public boolean canMoveAfter(Node node) {
            return canMoveBetween(node, node.after());
        }

    }

    /**
     * A node with a lazily created children list. Its section ends where its last child's section
     * ends, so nested sections stay contiguous.
     */
    public abstract class ParentNode<Parent extends IParent<Self>, Child extends Node<Self, Child>, Self extends ParentNode<Parent, Child, Self>>
            extends Node<Parent, Self> implements IParent<Child> {

        private List<Child> children;

        public List<Child> children() {
            if (children == null) {
                children = new LinkedList<>();
            }
            return children;
        }

        @Override
        public int getDisplayEnd() {
            return children == null || children.size() <= 0 ? super.getDisplayEnd() : children.get(children.size() - 1).getDisplayEnd();
        }

        /**
         * Unlike Node.insert, an equal existing child absorbs this object's children, and only a
         * strictly greater comparison sets the predecessor.
         */
        @Override
        public Self insert(Parent parent) {
            if (getParent() == null) {
                Self before = null;
                List<Self> children = new ArrayList<>(parent.children());
                Collections.reverse(children);
                for (Self child : children) {
                    int compare = compareTo(child);
                    if (compare == 0) {
                        child.merge( self());
                        return child;
                    } else if (compare > 0) {
                        before = child;
                        break;
                    }
                }
                setParent(parent);
                insertDisplay(before == null ? parent.getDisplayPosition() + 1 : before.getDisplayEnd());
                parent.children().add(parent.children().indexOf(before) + 1, self());
                notifySiblings();
                return self();
            } else if (getParent() == parent) {
                return self();
            } else {
                return null;
            }
        }

        /**
         * Moves each child of the other node here by sorted insert, iterating over a copy since
         * remove edits the list. The emptied node itself is not removed; callers such as
         * mergeSpots do that.
         */
        @Override
        public void merge(Self node) {
            if (node != null && node != this) {
                for (Child child : new ArrayList<>(node.children())) {
                    child.remove();
                    child.insert(self());
                }
            }
        }

        /**
         * Inserts its own row, then the children's sections directly below, and returns the total.
         * Example: a spot with three records at row 10 fills rows 10 to 13 and returns 4.
         */
        @Override
        public int insertDisplay(int position) {
            arranger.insert(position, getDisplayBean());
            int count = 1;
            for (Child child : children()) {
                count += child.insertDisplay(position + count);
            }
            return count;
        }

        /**
         * Removes its own row, then each child's rows; each child finds its rows by bean search,
         * so the shifting indexes do not matter.
         */
        @Override
        public int removeDisplay() {
            arranger.remove(getDisplayPosition());
            int count = 1;
            for (Child child : children()) {
                count += child.removeDisplay();
            }
            return count;
        }
    }

    /**
     * Adds each zone's raw offset to the epoch time, divides by a day to get a local day number,
     * and subtracts the two. Example: noon on the 5th and noon on the 3rd give 2.
     */
    private static int dayGap(Calendar c1, Calendar c2) {
        return (int) ((c1.getTimeInMillis() + c1.getTimeZone().getRawOffset()) / DAYMILLIS -
                (c2.getTimeInMillis() + c2.getTimeZone().getRawOffset()) / DAYMILLIS);
    }


    /**
     * Same reference, including two nulls, counts as equal; otherwise the year, month and day
     * fields must match.
     */
    private static boolean equalDay(Calendar c1, Calendar c2){
        return (c1 == c2) || (c1 != null && c2 != null && c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR) && c1.get(Calendar.MONTH) == c2.get(Calendar.MONTH) && c1.get(Calendar.DAY_OF_MONTH) == c2.get(Calendar.DAY_OF_MONTH) );
    }

    /**
     * Two null pois are equal, so poi-less spots compare as the same place.
     */
    private static boolean equalPoi(PoiForRecord p1, PoiForRecord p2){
        return (p1 == p2) || (p1 != null && p2 != null && p1.isTheSame(p2));
    }

    /**
     * The TYPE constants are what getType returns for dates, spots and records.
     */
    public interface DisplayBeanGenerator {
        int TYPE_DATE = 1;
        int TYPE_SPOT = 2;
        int TYPE_NODE = 3;

        DisplayBean generate(@NonNull Node node);
    }
}
