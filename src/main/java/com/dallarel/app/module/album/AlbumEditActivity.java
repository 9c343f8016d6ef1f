/*
 * Shows a tour's editable records as a list of dated sections, three pictures per row, and lets
 * the user select several records to set their location or time together, or to delete them.
 * ReadTask loads the tour off the main thread and keeps only the editable records. showList then
 * rebuilds the Selector, the section rows in ListAdapter and the panel's location choices.
 * UICallback handles scroll, selection and panel events: it keeps a floating section title pinned
 * over the list and turns panel actions into TourSyncController calls. Every change ends with
 * readData, which reloads the whole tour from mTourHead.
 */
package com.dallarel.app.module.album;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.dallarel.activity.R;
import com.dallarel.app.ClassNameUtil;
import com.dallarel.app.module.discoversticker.data.Selectable;
import com.dallarel.app.module.discoversticker.viewholder.AlbumPanelHolder;
import com.dallarel.app.module.discoversticker.viewholder.AlbumRecordRowHolder;
import com.dallarel.app.module.discoversticker.viewholder.AlbumTitleRowHolder;
import com.dallarel.app.module.discoversticker.viewholder.BaseSectionHolder;
import com.dallarel.app.module.discoversticker.viewholder.CalendarChooser;
import com.dallarel.app.module.discoversticker.viewholder.LocationChooser;
import com.dallarel.app.module.fulltour.impl.InvokeUtil;
import com.dallarel.config.AppConfig;
import com.dallarel.storage.v6.TourSyncController;
import com.dallarel.data.feed.Record;
import com.dallarel.data.feed.Tour;
import com.dallarel.data.map.google.CheckinLoc;
import com.dallarel.display.adapter.CommonAdapter;
import com.dallarel.display.viewholder.IGenerator;
import com.dallarel.display.viewholder.IViewHolder;
import com.dallarel.framework.TornerexAsyncTask;
import com.dallarel.framework.activity.AndroidDallarelActivity;
import com.dallarel.util.ToastUtil;
import com.dallarel.util.image.VideoLoader;
import com.dallarel.widget.V4LoadingView;
import com.tornerex.androidloclib.TornerexLocationManager;
import com.tornerex.androidloclib.bean.TornerexLocation;
import com.tornerex.lib.util.ApplicationUtil;
import com.tornerex.lib.util.imageloader.TornerexImageLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

/**
 *聚合编辑界面
 */
public class AlbumEditActivity extends AndroidDallarelActivity {

    public static final int FROM_MAIN = 1;
    public static final int FROM_EDIT = 2;

    private static final String ARG_TOUR = "arg_tourhead";
    public static final String RESULT_DATA_LIST = "result_data_list";
    public static final String RESULT_DATA_COUNT = "result_data_count";

    public static final String KEY_IS_FROM_TOUR = "isFromTour";

    /**
     * Builds the launch intent with the application context and the tour in the extras; onCreate
     * reads the same ARG_TOUR key back as mTourHead, so callers must use this method or that key.
     */
    public static Intent buildIntent(Tour tour) {
        Intent it = new Intent(ApplicationUtil.getContext(), AlbumEditActivity.class);
        it.putExtra(ARG_TOUR, tour);

        return it;
    }


    /**
     * The tour passed in the intent; each reload starts from it. mTour holds the filtered result
     * of the latest load and is what record edits are opened against.
     */
    private Tour mTourHead;
    private Tour mTour;
    /**
     * Created lazily by the first showList and kept across reloads, so invokeLocMark,
     * updateLocation and the panel callbacks can only run after data has loaded once.
     */
    private Selector<Record> mSelector;
    private ListAdapter mListAdapter = new ListAdapter();
    private UICallback mUICallback = new UICallback();

    // UIs
    private ListView mList;
    private V4LoadingView mLoading;
    private AlbumPanelHolder mPanel;
    private AlbumTitleRowHolder mFloatTitle;
    /**
     * Kept so onScroll can change topMargin directly and push the floating title up as the next
     * section title scrolls in.
     */
    private RelativeLayout.LayoutParams mFloatTitleParams;
    /**
     * Adapter position of the section title shown in the floating title; -1 forces onScroll to
     * bind it again, which is why it is reset whenever the rows or the selection change.
     */
    private int mCurrentTitlePosition = -1;
    /**
     * Record returned by the edit screen; the next showList scrolls to it and then clears it, so
     * it is used for one reload only.
     */
    private Record mEditedRecord;

    @Override
    protected int getRootIdForClean() {
        return R.id.content_root;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mTourHead = getIntent().getParcelableExtra(ARG_TOUR);

        VideoLoader.getInstance().init();

        setContentView(R.layout.album_edit_main_list);

        mPanel = AlbumPanelHolder.GENERATOR.generate(findViewById(R.id.panel_bar));
        // The panel stays disabled until onSelectionChanged reports at least one selected record.
        mPanel.setEnable(false);
        mPanel.setOnPanelEventListener(mUICallback);

        mFloatTitle = AlbumTitleRowHolder.GENERATOR.generate(findViewById(R.id.float_title));
        // A solid background keeps list rows from showing through the floating title that overlaps
        // the top of the list.
        mFloatTitle.getView().setBackgroundResource(R.color.white);
        mFloatTitleParams = (RelativeLayout.LayoutParams)mFloatTitle.getView().getLayoutParams();

        mList = (ListView)findViewById(R.id.list);
        mList.setOnScrollListener(mUICallback);
        mList.setAdapter(mListAdapter);

        mLoading = (V4LoadingView) findViewById(R.id.loading);

        readData(getString(R.string.album_loading));

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
        // Result of a record edit: the optional "record" extra is remembered so the reload can
        // scroll back to it, and the list is reloaded whatever the extra held.
        case 1409:
            if (resultCode == Activity.RESULT_OK) {
                mEditedRecord = data == null ? null : (Record) data.getParcelableExtra("record");
                readData(getString(R.string.album_loading));
            }
            break;
        // Result of the location screen opened by invokeLocMark with this request code. Missing
        // coordinates fall back to AppConfig.NO_LOCATION and a missing poiType to -1. Only
        // non-empty POI id, name and address are copied, so empty strings leave those fields
        // unset.
        case 1151:
            if (resultCode == Activity.RESULT_OK) {
                long sid = data.getLongExtra("sid", 0);
                double lat = data.getDoubleExtra("lat", AppConfig.NO_LOCATION);
                double lng = data.getDoubleExtra("lng", AppConfig.NO_LOCATION);
                String poi = data.getStringExtra("poi");
                String poiId = data.getStringExtra("poiId");
                String address = data.getStringExtra("poiAddress");
                int poiType = data.getIntExtra("poiType", -1);
                TornerexLocation loc = new TornerexLocation();
                loc.setLatLng(lat, lng);
                if (poiId != null && poiId.length() > 0) {
                    loc.setPoiId(poiId);
                }
                if (poi != null && !poi.equals("")) {
                    loc.setName(poi);
                }
                if (address != null && address.length() > 0) {
                    loc.setAddress(address);
                }
                CheckinLoc location = new CheckinLoc(loc, loc.getName());
                location.sceneryid = sid;
                location.helperPoiType = poiType;
                // The location is applied to every currently selected record, and only if it
                // carries POI display info.
                updateLocation(location);
            }
            break;
        default:
            break;
        }
    }




    // ======================= Data Area ===========================

    private void readData(String msg) {
        // Shows the loading view with the given message; ReadTask's onPostExecute switches it to
        // ok or error.
        mLoading.loading(msg);
        new ReadTask().execute(mTourHead);
    }

    /**
     * 显示聚合列表
     */
    private void showList(List<Record> data, int position) {
        // The listener is set only once, when the selector is first created; later loads only
        // clear the selection, because the records are rebuilt as new Selectable objects.
        if (mSelector == null) {
            mSelector = new Selector<Record>();
            mSelector.setOnSelectionChangeListener(mUICallback);
        }
        mSelector.clear();

        // 根据日期分割
        List<Selectable<Record>> selectableList = new ArrayList<Selectable<Record>>();
        for (Record r : data) {
            selectableList.add(new Selectable<Record>(r));
        }
        // The adapter rows are about to be replaced, so the cached title position no longer points
        // at a valid title.
        mCurrentTitlePosition = -1;
        // 生成分段列表
        mListAdapter.loadList(RecordSection.splitToSection(this, selectableList, mSelector));

        // loc整理
        List<CheckinLoc> locL = new LinkedList<CheckinLoc>();
        for (Record r : data) {
            boolean isNew = (r.location != null && r.location.helperHasPoiInfo());
            int i = 0;
            int c = locL.size();
            while(isNew && i < c) {
                isNew &= !locL.get(i).isTheSamePoi(r.location);
                i++;
            }
            if (isNew) {
                locL.add(r.location);
            }
        }
        mPanel.setLocations(locL);

        // 编辑后定位到编辑图片的位置
        if (mEditedRecord != null) {
            int i = 0;
            int c = data.size();
            while(i < c) {
                Record r = data.get(i);
                if ((mEditedRecord.picid > 0 && mEditedRecord.picid == r.picid)
                        || (mEditedRecord.localRecordId > 0 && mEditedRecord.localRecordId == r.localRecordId)) {
                    int row = mListAdapter.findRow(i);
                    if (row < mList.getFirstVisiblePosition() || row > mList.getLastVisiblePosition()) {
                        mList.setSelection(row);
                    }
                    break;
                }
                i++;
            }
            mEditedRecord = null;
        }
    }

    /**
     * Picks the starting map position for the location screen from the selected records that have
     * both coordinates set. With none it uses the current device location if there is one; with
     * one, that record; with two, their midpoint if isNearby holds, else the first; with three or
     * more, only the first three are looked at, averaged when every pair is nearby, else the
     * first.
     */
    private void invokeLocMark() {
        Collection<Record> selectedList = mSelector.getSelectedData();
        ArrayList<CheckinLoc> list_location = new ArrayList<CheckinLoc>();
        for (Record r : selectedList) {
            if (r.location != null && r.location.lat != AppConfig.NO_LOCATION && r.location.lng != AppConfig.NO_LOCATION) {
                list_location.add(r.location);
            }
        }

        Intent intent = new Intent(this, ClassNameUtil.getModifyLocationActivityClass());
        int length = list_location.size();
        if (length == 0) {
            TornerexLocation loc = TornerexLocationManager.INSTANCE.getCurrentLocation();
            if (loc != null) {
                intent.putExtra("lat", loc.getLat());
                intent.putExtra("lng", loc.getLng());
            }
        } else if (length == 1) {
            CheckinLoc loc = list_location.get(0);
            intent.putExtra("lat", loc.lat);
            intent.putExtra("lng", loc.lng);
        } else if (length == 2) {
            CheckinLoc locA = list_location.get(0);
            CheckinLoc locB = list_location.get(1);
            if (isNearby(locA, locB)) {
                intent.putExtra("lat", (locA.lat + locB.lat) / 2);
                intent.putExtra("lng", (locA.lng + locB.lng) / 2);
            } else {
                intent.putExtra("lat", locA.lat);
                intent.putExtra("lng", locA.lng);
            }
        } else {
            CheckinLoc locA = list_location.get(0);
            CheckinLoc locB = list_location.get(1);
            CheckinLoc locC = list_location.get(2);
            if (isNearby(locA, locB, locC)) {
                intent.putExtra("lat", (locA.lat + locB.lat + locC.lat) / 3);
                intent.putExtra("lng", (locA.lng + locB.lng + locC.lng) / 3);
            } else {
                intent.putExtra("lat", locA.lat);
                intent.putExtra("lng", locA.lng);
            }
        }
        // Request code 1151 brings the chosen place back to onActivityResult.
        intent.putExtra("type", 0);
        startActivityForResult(intent, 1151);
    }

    /**
     * Scales the latitude difference and the cosine-weighted longitude difference by 111, combines
     * them as a Euclidean distance and accepts results up to 3.0. Identical points give 0 and
     * always pass.
     */
    private boolean isNearby(CheckinLoc locA, CheckinLoc locB) {
        return Math.sqrt(Math.pow(111 * (locA.lat - locB.lat), 2) +
                         Math.pow(111 * (locA.lng - locB.lng) * Math.cos(locA.lng), 2)) <= 3.0;
    }
    /**
     * True only when all three pairs pass the two-point test, so one distant point rejects the
     * whole set.
     */
    private boolean isNearby(CheckinLoc locA, CheckinLoc locB, CheckinLoc locC) {
        return isNearby(locA, locB) && isNearby(locA, locC) && isNearby(locB, locC);
    }

    private void invokeEditRecord(Record record) {
        InvokeUtil.editRecord(this, mTour, record);
    }

    /**
     * 更新选中的多张图片的位置
     */
    private void updateLocation(CheckinLoc location) {
        if (location.helperHasPoiDisplayInfo()) {
            for (Record r : mSelector.getSelectedData()) {
                r.location = location;
                r.setPoiTagForBatchEdit();
            }
            TourSyncController.INSTANCE.updateRecord(new ArrayList(mSelector.getSelectedData()));
            readData(getString(R.string.album_editting));
        }
    }

    // ======================= Sub Data Area ===========================

    public static class RowItem {

        private int start;
        private int end;

        private RecordSection section;
        private int type;
        private int titlePosition;

        public RowItem(int start, int end, RecordSection r, int type, int titlePosition) {
            this.start = start;
            this.end = end;
            this.section = r;
            this.type = type;
            this.titlePosition = titlePosition;
        }

        public int getTitlePosition() {
            return titlePosition;
        }

        public RecordSection getSection() {
            return section;
        }

        /**
         * Only valid for row items; returns a view over the section's selectable list rather than
         * a copy.
         */
        public List<Selectable<Record>> getRow() {
            return section.getSelectableData().subList(start, end);
        }

    }

    // ======================= Sub UI Area ===========================

    /**
     * 大图列表
     */
    private class ListAdapter extends CommonAdapter<RowItem>
            implements Selectable.OnSelectedChangeListener<List<Record>>,
            BaseSectionHolder.OnItemClickListener {

        /**
         * type: TItle
         */
        public static final int TYPE_TITLE = 0;
        /**
         * type: 一行item
         */
        public static final int TYPE_ROW = 1;

        public static final int TYPE_COUNT = 2;

        /**
         * 视图列表
         */
        private final IGenerator<?>[] GENERATORS = new IGenerator<?>[] {
            AlbumTitleRowHolder.GENERATOR,
            AlbumRecordRowHolder.GENERATOR
        };

        /**
         * Flattens sections into rows: a title row, then one row per three records. Example: a
         * section of 7 records at adapter index 0 gives the title at 0 and rows [0,3), [3,6) and
         * [6,7) at 1 to 3, all with titlePosition 0. It also registers the adapter for selection
         * changes of each section.
         */
        public void loadList(List<RecordSection> list) {
            List<RowItem> rowList = new ArrayList<AlbumEditActivity.RowItem>();
            for (RecordSection s : list) {
                s.setOnSelectedChangeListener(this);
                int titlePosition = rowList.size();
                RowItem item = new RowItem(-1, -1, s, TYPE_TITLE, titlePosition);
                rowList.add(item);
                int c = s.getData().size();
                for (int i = 0; i < c; i += 3) {
                    RowItem item1 = new RowItem(i, i + 3 < c ? i + 3 : c, s, TYPE_ROW, titlePosition);
                    rowList.add(item1);
                }
            }

            loadData(rowList);
        }

        /**
         * 根据图片列表顺序的position找到对应的行列表Item的position
         */
        public int findRow(int position) {
            int c = getCount();
            int s = 0;
            for (int i = 0; i < c; i++) {
                RowItem item = getItem(i);
                if (item.start < 0) {
                    continue;
                }
                int size = item.end - item.start;
                if (s <= position && s + size > position) {
                    return i;
                }
                s += size;
            }
            return -1;
        }

        /**
         * 获取头Item所在的position
         */
        public int findTitlePosition(int position) {
            // Positions outside the adapter, such as firstVisibleItem + 1 on the last row, return
            // -1, which callers treat as no title.
            if (position < 0 || position >= getCount()) {
                return -1;
            }

            return getItem(position).getTitlePosition();

        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // use this view holder
            @SuppressWarnings("unchecked")
            final IGenerator<IViewHolder> g = (IGenerator<IViewHolder>)GENERATORS[getItemViewType(position)];

            RowItem item = getItem(position);
            IViewHolder holder;
            if (convertView == null) {
                holder = g.generate(getLayoutInflater(), parent);
            } else {
                // A recycled view is reused with the holder for this position's type; the list
                // only passes views of the same type because getViewTypeCount and getItemViewType
                // are overridden.
                holder = g.generate(convertView);
            }

            switch (getItemViewType(position)) {
            case ListAdapter.TYPE_TITLE:
                ((AlbumTitleRowHolder)holder).setData(item.getSection(), item.getSection().getName());
                break;
            case ListAdapter.TYPE_ROW:
                ((AlbumRecordRowHolder)holder).setData(item.getRow());
                ((AlbumRecordRowHolder)holder).setOnItemClickListener(this);
                break;
            default:
                break;
            }

            return holder.getView();
        }

        @Override
        public int getItemViewType(int position) {
            return getItem(position).type;
        }

        @Override
        public int getViewTypeCount() {
            return TYPE_COUNT;
        }

        // ===================== Listener Area =====================

        @Override
        public void onSelectedChanged(Selectable<? extends List<Record>> data, boolean isSelected) {
            // A change of selection in any section redraws all rows and forces the floating title
            // to bind again.
            mCurrentTitlePosition = -1;
            notifyDataSetChanged();
        }

        @Override
        public void onItemClicked(BaseSectionHolder section, Object data, int index) {
            @SuppressWarnings("unchecked")
            Selectable<Record> sR = (Selectable<Record>)data;
            // A tap on a picture opens the record editor against the latest loaded tour.
            invokeEditRecord(sR.getData());
        }

    }


    // ======================= background Area ===========================

    private class ReadTask extends TornerexAsyncTask<Tour, Void, Tour> {

        @Override
        protected Tour doInBackground(Tour... params) {
            // Keeps only records RecordHelper allows editing and writes them back into the tour's
            // records array, so later code never sees the others.
            Tour tour = RecordHelper.loadTourData(params[0]);
            List<Record> data = new ArrayList<Record>();
            for (Record r : tour.records) {
                // 删选可编辑record
                if (RecordHelper.canEditRecord(tour, r)) {
                    data.add(r);
                }
            }
            tour.records = data.toArray(new Record[data.size()]);
            return tour;
        }

        @Override
        protected void onPostExecute(Tour tour) {
            // A null result leaves the previous list and mTour in place and shows the loading
            // view's error state.
            if (tour != null) {
                mTour = tour;
                showList(Arrays.asList(tour.records), 0);
                mLoading.ok();
            } else {
                mLoading.error();
            }
        }

    }

    // ======================= UI Area ===========================


    private class UICallback implements AbsListView.OnScrollListener, Selector.OnSelectionChangeListener,
            AlbumPanelHolder.OnPanelEventListener {

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // 查看title
            int titlePosition = mListAdapter.findTitlePosition(firstVisibleItem);
            mFloatTitle.setVisibility(titlePosition >= 0 ? View.VISIBLE : View.INVISIBLE);
            if (titlePosition >= 0 && titlePosition != mCurrentTitlePosition) {
                mCurrentTitlePosition = titlePosition;
                RecordSection section = mListAdapter.getItem(titlePosition).getSection();
                mFloatTitle.setData(section, section.getName());
            }

            // 查看是否需要移动范围
            int nextTitlePosition = mListAdapter.findTitlePosition(firstVisibleItem + 1);
            if (nextTitlePosition >= 0 && nextTitlePosition != mCurrentTitlePosition) {
                View nextTitle = mList.getChildAt(nextTitlePosition - firstVisibleItem);
                mFloatTitleParams.topMargin = nextTitle.getTop() - mFloatTitleParams.height;
                mFloatTitleParams.topMargin = mFloatTitleParams.topMargin <= 0 ? mFloatTitleParams.topMargin : 0;
            } else {
                mFloatTitleParams.topMargin = 0;
            }
            mFloatTitle.getView().requestLayout();
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            switch (scrollState) {
            case SCROLL_STATE_IDLE:
            case SCROLL_STATE_TOUCH_SCROLL:
                // Image loading is paused only during a fling and resumed once scrolling slows to
                // touch or stops.
                TornerexImageLoader.getInstance().resume();
                break;
            case SCROLL_STATE_FLING:
                TornerexImageLoader.getInstance().pause();
                break;
            default:
                break;
            }
        }

        @Override
        public void onSelectionChanged(Selector<?> selector, int count) {
            // Gives the panel one calendar per selected record, in selection order: the zoned
            // picture time, else the timestamp, else the current time.
            mPanel.setEnable(count > 0);
            List<Calendar> l = new LinkedList<Calendar>();
            for (Record r : mSelector.getSelectedData()) {
                Calendar c = CalendarChooser.parseTimeWithZone(r.pictime);
                if (c == null) {
                    c = CalendarChooser.parseTime(r.timestamp);
                }
                if (c == null) {
                    c = Calendar.getInstance();
                }
                l.add(c);
            }
            mPanel.setCalendars(l);
        }

        @Override
        public void onSelectionFull(Selector<?> selector, int max) {
            ToastUtil.toastMsg(getString(R.string.album_hint_max, max));

        }

        @Override
        public void onLocationMarked(AlbumPanelHolder holder, CheckinLoc location) {
            // 标记操作
            if (location == LocationChooser.CREATOR_HOLDER) {
                invokeLocMark();
            } else {
                updateLocation(location);
            }
        }

        @Override
        public void onCalendarMarked(AlbumPanelHolder holder, Calendar calendar) {
            // 标记日期
            if (calendar.after(Calendar.getInstance())) {
                ToastUtil.toastMsg(R.string.album_calendar_future_error);
            } else {
                List<Calendar> adjustedList = holder.getAdjustedCalendar();
                Collection<Record> selectedList = mSelector.getSelectedData();
                if (adjustedList.size() == selectedList.size()) {
                    int index = 0;
                    for (Record c : selectedList) {
                        Calendar cal = adjustedList.get(index ++);
                        c.setRecordTime(CalendarChooser.formatTimeWithZone(cal));
                    }
                    TourSyncController.INSTANCE.updateRecord(new ArrayList(selectedList));
                    readData(getString(R.string.album_editting));
                }
            }
        }

        @Override
        public void onDelete(AlbumPanelHolder holder) {
            // Deletes every selected record through TourSyncController and reloads, which clears
            // the selection.
            TourSyncController.INSTANCE.deleteRecord(new ArrayList(mSelector.getSelectedData()));
            readData(getString(R.string.album_editting));
        }

    }

}
