/*
 * Turns a tour's record hierarchy into a flat list of itinerary rows and drives the itinerary
 * fragment's list. updateItinerary starts a background task that runs initData, which walks dates,
 * spots and records to build the row list and the per-date header list. When the task completes,
 * it hands both lists to the view or shows the empty view. The position lookups and the more and
 * up handlers then work on the view's row list: each row's date index finds its date header, and
 * rows are spliced in and out to expand or collapse an image grid. Map and drawer actions go to
 * the map screen or to the host activity.
 */
package com.dallarel.app.module.fulltour.itinerary;

import com.dallarel.activity.R;
import com.dallarel.app.module.fulltour.impl.TourMainActivity;
import com.dallarel.app.module.fulltour.impl.data.RecordHierarchy;
import com.dallarel.app.module.fulltour.itinerary.bean.CommonDisplayBean;
import com.dallarel.app.module.fulltour.itinerary.bean.IDisplayBean;
import com.dallarel.app.module.fulltour.itinerary.bean.Index;
import com.dallarel.app.module.fulltour.itinerary.bean.impl.DateBean;
import com.dallarel.app.module.fulltour.itinerary.bean.impl.ImageGridBean;
import com.dallarel.app.module.fulltour.itinerary.bean.impl.SpotBean;
import com.dallarel.app.module.fulltour.itinerary.bean.impl.TagBean;
import com.dallarel.app.module.fulltour.itinerary.bean.impl.UpBean;
import com.dallarel.app.module.map.CommonMapPresenter;
import com.dallarel.data.MapCoord;
import com.dallarel.data.feed.Record;
import com.dallarel.data.feed.Tour;
import com.dallarel.framework.TornerexAsyncTask;
import com.dallarel.util.ToastUtil;
import com.tornerex.lib.framework.mvp.presenter.MvpBasePresenter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ItineraryPresenter extends MvpBasePresenter<ItineraryFragment> implements ItineraryFragment.UICallback {
    private static final String TIP_NO_MAP_DATA = "没有行程数据";
    
    /**
     * Hierarchy from the latest updateItinerary call; initData reads its dates from here.
     */
    private RecordHierarchy recordHierarchy;
    /**
     * Source of the path map for onViewMap and of tourId, which is passed to every TagBean.
     */
    private Tour tour;
    private String tourId;
    
    /**
     * One header per date, in date order, so header i has date index i; both position lookups rely
     * on this.
     */
    private List<DateBean> itineraryDateHeaders;
    /**
     * Flat row list handed to the view: per date a DateBean and a TagBean, then a spot header and
     * an image grid for each spot.
     */
    private List<IDisplayBean> itineraryCellDatas;
    // Counts updateItinerary calls; only the task of the latest call publishes its lists.
    private volatile int loadGeneration;

    /**
     * Splits the path's coordinates into parallel arrays, x as latitude and y as longitude, and
     * opens the itinerary map. With no tour or an empty path it only shows the no-data toast.
     */
    @Override
    public void onViewMap() {
        if (tour == null || tour.PathMap == null || tour.PathMap.length == 0) {
            ToastUtil.toastMsg(getView().getActivity(), TIP_NO_MAP_DATA);
            return;
        }

        MapCoord[] coords = tour.PathMap;
        if (coords != null) {
            int size = coords.length;
            double[] latArr = new double[size];
            double[] lngArr = new double[size];

            for (int i = 0; i < size; i++) {
                latArr[i] = coords[i].x;
                lngArr[i] = coords[i].y;
            }
            getView().getActivity().startActivity(CommonMapPresenter.buildIntentForItinerary(getView().getActivity(), latArr, lngArr));
        }
    }
    
    /**
     * Passes the date index on only when the host is a TourMainActivity; otherwise the click does
     * nothing.
     */
    @Override
    public void onDateCellClick(int index) {
        if (isViewAttached() && getView().getActivity() instanceof TourMainActivity) {
            ((TourMainActivity) getView().getActivity()).onItineraryDateClicked(index);
        }
    }
    
    /**
     * Closes the host's drawer, under the same TourMainActivity check as date clicks.
     */
    @Override
    public void onHandleClick() {
        if (isViewAttached() && getView().getActivity() instanceof TourMainActivity) {
            ((TourMainActivity) getView().getActivity()).closeDrawer();
        }
    }
    
    @Override
    public void onViewCreated() {
        getView().showLoading();
    }
    
    /**
     * Does nothing when the hierarchy or the view is missing. Otherwise it shows loading and
     * records the tour before the rows are built off the main thread.
     */
    @Override
    public void updateItinerary(RecordHierarchy mRoot) {
        if (mRoot == null) {
            return;
        }
        final ItineraryFragment view = getView();
        if (view == null) {
            return;
        }
        view.showLoading();
        tour = mRoot.getTour();
        tourId = FullTourHelper.getTourId(tour);
        recordHierarchy = mRoot;
        if (recordHierarchy == null) {
            return;
        }
        
        // Each call takes a new number, and a task whose number is no longer the latest neither
        // builds nor shows rows. Example: calls 1 and 2 both start, task 1 finishes last and sees
        // loadGeneration 2, so it drops out.
        final int generation = ++loadGeneration;
        TornerexAsyncTask<Void,Void,Void> dataInitTask = new TornerexAsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                // Locking on the presenter keeps two tasks from running initData at once, and the
                // check inside the lock skips a build that is already superseded.
                synchronized (ItineraryPresenter.this) {
                    if (generation != loadGeneration) {
                        return null;
                    }
                    initData();
                }
                return null;
            }
            
            @Override
            protected void onPostExecute(Void result) {
                // Checked again after the build, since a newer call may have started in the
                // meantime; the view captured above is the one that receives the data.
                if (generation != loadGeneration) {
                    return;
                }
                // No rows or no dates shows the empty view; otherwise the list is shown and the
                // floating header starts at the first date.
                if(itineraryCellDatas.size() == 0 || itineraryDateHeaders.size() == 0) {
                    view.setEmptyView(true);
                    view.loadOk();
                } else {
                    view.setEmptyView(false);
                    view.loadOk();
                    view.setData(itineraryCellDatas, itineraryDateHeaders);
                    view.updateDateHeader(itineraryDateHeaders.get(0));
                }
            }
        };
        dataInitTask.executeTask();
    }

    /**
     * Expands a collapsed grid in place into rows of four images, followed by an UpBean row.
     * Example: 10 records gives 10 / 4 = 2 with remainder 2, so lineCount is 3. The clicked row
     * keeps records 0 to 3, new rows at position+1 and position+2 get 4 to 7 and 8 to 9, and the
     * UpBean goes to position+3.
     */
    @Override
    public void onMoreClicked(int position, ImageGridBean imageGridBean) {
        ItineraryFragment wrapper = getView();
        if(wrapper == null) {
            return;
        }
        // Copies the records so the subList views below and the UpBean all share this full list
        // rather than the bean's own list.
        List<Record> records = new ArrayList<>(imageGridBean.getRecords());
        if(records == null || records.size() == 0) {
            return;
        }
        // get all line count 
        int lineCount = 0;
        if(records.size() % 4 == 0) {
            lineCount = (records.size() / 4);
        } else {
            lineCount = (records.size() / 4) + 1;
        }
        imageGridBean.setType(ImageGridBean.TYPE_NORMAL);
        imageGridBean.setRecords(records.subList(0, 4));
        imageGridBean.setExpandedImgArg(new ImageGridBean.ExpandedImgArg(false, 0, lineCount));
        wrapper.notifyChanged(position);
        // build other line data;
        RecordHierarchy.RecordSpot spotNode = imageGridBean.getRecordSpot();
        // Rows are inserted one after another at position+i, each notified right away so the
        // adapter's positions stay in step with the list.
        for(int i = 1; i < lineCount; i++) {
            ImageGridBean bean = new ImageGridBean(spotNode, null, ImageGridBean.TYPE_NORMAL);
            if(records.size() - i * 4 >= 4) {
                bean.setRecords(records.subList(i * 4, i * 4 + 4));
            } else if(records.size() - i * 4 > 0) {
                bean.setRecords(records.subList(i * 4, records.size()));
            }
            bean.setExpandedImgArg(new ImageGridBean.ExpandedImgArg(false, i, lineCount));
            wrapper.add(position + i, bean);
            wrapper.notifyInserted(position + i);
        }
        // add up bean
        UpBean upBean = new UpBean(spotNode, records);
        upBean.setLineCount(lineCount);
        upBean.setMoreImageBean(imageGridBean);
        wrapper.add(position + lineCount, upBean);
        wrapper.notifyInserted(position + lineCount);
    }
    
    /**
     * Reverses onMoreClicked. It removes the UpBean at position, then the lineCount-1 rows above
     * it from the bottom up, and restores the first row to a collapsed grid with all records.
     * Example: lineCount 3 with the UpBean at 8 removes 8, then 7 and 6, and refreshes row 5.
     */
    @Override
    public void onUpClicked(int position, UpBean upBean) {
        ItineraryFragment wrapper = getView();
        if(wrapper == null) {
            return;
        }
        // remove line count
        int lineCount = upBean.getLineCount();
        wrapper.remove(position);
        wrapper.notifyRemoved(position);
        for(int i = lineCount, j = position; i > 0; i--) {            
            // update the first, and remove others
            if(i == 1) {
                ImageGridBean imgBean = upBean.getMoreImageBean();
                // Only a row that was expanded is put back; it gets the full list saved in the
                // UpBean.
                if(imgBean.getType() == ImageGridBean.TYPE_NORMAL) {
                    imgBean.setType(ImageGridBean.TYPE_COLLAPSE);
                    imgBean.getExpandedImgArg().singleLine = false;
                    imgBean.setRecords(upBean.getRecords());                    
                    wrapper.notifyChanged(position - lineCount);
                }
                return;
            } else {
                j--;
                wrapper.remove(j);
                wrapper.notifyRemoved(j);
            }
        }
    }

    /**
     * Returns the list position of the date header for the row at index. A date header maps to
     * itself, any other Index row maps to the header of its date index (found by searching datas),
     * and a null or non-Index row gives -1.
     */
    @Override
    public int findDatePosition(int index, List<IDisplayBean> datas) {
        int position = index;
        IDisplayBean data = datas.get(index);
        if (data == null) {
            position = -1;
        // dateHeader cell
        } else if (data instanceof DateBean)  {
        // DateTag, POI header, img cell
        } else if (data instanceof Index) {
            int dateIndex = ((Index) data).getIndex();
            position = datas.indexOf(itineraryDateHeaders.get(dateIndex));
        } else {
            position = -1;
        }
        return position;
    }
    /**
     * Like findDatePosition, but returns the next date's header, or the row's own date header on
     * the last date; a null row gives 0 and a non-Index row -1. Example: with three dates, a row
     * of date 1 gives header 2's position, and a row of date 2 gives header 2 itself.
     */
    @Override
    public int findNextDatePosition(int index, List<IDisplayBean> datas) {
        int position = index;
        IDisplayBean data = datas.get(index);
        if (data == null) {
            position = 0;
        // dateHeader cell
        } else if (data instanceof DateBean) {
        // DateTag, POI header, img cell
        } else if (data instanceof Index) {
            int dateIndex = ((Index) data).getIndex();
            if(dateIndex + 1 < itineraryDateHeaders.size()) {
                position = datas.indexOf(itineraryDateHeaders.get(dateIndex + 1));
            } else {
                position = datas.indexOf(itineraryDateHeaders.get(dateIndex));
            }
        } else {
            position = -1;
        }
        return position;
    }
    /**
     * Must run with recordHierarchy set. Each date's index i goes into every row built for it,
     * which is how the lookups find a row's date header.
     */
    private void initData() {
        // Built in locals and published at the end: the limited and the full read of a tour each
        // start this on the thread pool, and two runs adding into the same fields doubled the rows.
        List<IDisplayBean> itineraryCellDatas = new ArrayList<IDisplayBean>();
        List<DateBean> itineraryDateHeaders = new ArrayList<DateBean>();
        List<RecordHierarchy.RecordDate> recordDates = recordHierarchy.getRoot().children();
        if (recordDates != null) {
            // Replaced by date 0's time on the first pass, so every DateBean counts days from the
            // first date and the first header is day 1.
            Date firstDate = new Date();
            int size = recordDates.size();
            for (int i = 0; i < size; i++) {
                RecordHierarchy.RecordDate recordDate = recordDates.get(i);
                if (i == 0) {
                    firstDate = recordDate.getCalendar().getTime();
                }
                Date currentDate = recordDate.getCalendar().getTime();
                DateBean dateCell = new DateBean(currentDate, firstDate);
                dateCell.setIndex(i);
                itineraryDateHeaders.add(dateCell);
                itineraryCellDatas.add(dateCell);

                TagBean tagCell = new TagBean(recordDates.get(i), tourId);
                tagCell.setIndex(i);
                itineraryCellDatas.add(tagCell);
                List<RecordHierarchy.RecordSpot> recordSpots = recordDate.children();
                int spotSize = recordSpots.size();
                for (int j = 0; j < spotSize; j++) {
                    RecordHierarchy.RecordSpot recordSpot = recordSpots.get(j);
                    if (recordSpot.hasSpot()) {
                        SpotBean spot = new SpotBean(recordSpot);
                        spot.setIndex(i);
                        itineraryCellDatas.add(spot);                        
                    } else {
                        // no spot: show an empty POI header
                        CommonDisplayBean dispBean = new CommonDisplayBean(R.layout.cell_itinerary_poi_null_header);
                        dispBean.setIndex(i);
                        itineraryCellDatas.add(dispBean);
                    }
                    ImageGridBean imageGridBean = null;
                    // More than four records starts the grid collapsed, ready for onMoreClicked;
                    // four or fewer show as one normal row.
                    if (recordSpot.children().size() > 4) {
                        imageGridBean = new ImageGridBean(recordSpot, ImageGridBean.TYPE_COLLAPSE);
                    } else {
                        imageGridBean = new ImageGridBean(recordSpot, ImageGridBean.TYPE_NORMAL);
                    }
					imageGridBean.setIndex(i);
                    itineraryCellDatas.add(imageGridBean);
                }
            }
        }
        this.itineraryCellDatas = itineraryCellDatas;
        this.itineraryDateHeaders = itineraryDateHeaders;
    }
}
