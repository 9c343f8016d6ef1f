/*
 * Feeds a tour's list view: position 0 is a header bound to the tour, the last position is a
 * footer, and the rows between are records. In edit state or trip mode 0 the rows come from
 * mergedRecords, where each entry is an array of records; otherwise they come from recordsForMini.
 * getItemViewType maps each position to one of nine view types. getView creates or reuses a holder
 * per type, packs isMyTour, adapter state and owner id into a Bundle, and hands binding to
 * FullTourPresenter.binder. Section indexing defers to FulltourData with the same mode choice, and
 * the header holder is kept to forward pull-to-resize calls.
 */
package com.dallarel.app.module.fulltour.impl;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;

import com.dallarel.app.module.fulltour.FulltourData;
import com.dallarel.app.module.fulltour.impl.presenter.FullTourPresenter;
import com.dallarel.app.module.fulltour.impl.viewholder.FullTourHeaderViewHolder;
import com.dallarel.app.module.fulltour.impl.viewholder.FullTourViewHolder;
import com.dallarel.config.AccountConfig;
import com.dallarel.data.feed.Record;
import com.dallarel.framework.activity.AndroidDallarelActivity;

public class FullTourAdapter extends BaseAdapter implements SectionIndexer {

    public static final int ADAPTER_STATE_PREVIEW = 0;
    public static final int ADAPTER_STATE_EDIT = 1;

    public interface IFullTourAdapterListener {

    }

    protected IFullTourAdapterListener mUIListener;
    protected AndroidDallarelActivity mActivity;
    protected FulltourData data;
    FullTourHeaderViewHolder header;
    /**
     * Adds the header and footer rows to the record count.
     */
    private int extraCnt = 2;

    // Fullour 进入两个状态，一个是预览状态，一个是编辑状态
    // adapterState 分别对应两个状态，同时还用于 presenter 中，将 adapterState 传给 Listener
    private int adapterState = ADAPTER_STATE_PREVIEW;
    // 是否是我的旅行
    private boolean isMyTour = false;
    
    public FullTourAdapter(AndroidDallarelActivity activity, IFullTourAdapterListener listener) {
        mActivity = activity;
        mUIListener = listener;
    }

    public void setData(FulltourData d) {
        this.data = d;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;

        final int type = getItemViewType(position);

        FullTourViewHolder holder;
        if (view == null) {
            // A reused convertView must carry its holder as its tag, since the other branch casts
            // getTag() back to a holder.
            holder = FullTourViewHolder.createAViewHolder(type, mActivity);
            if (holder != null) {
                view = holder.getView(parent);
            }
            // The header holder is kept only when it is first created, so the header methods below
            // return -1 until the header row has been inflated.
            if (type == 0) {
                this.header = (FullTourHeaderViewHolder) holder;
            }
        } else {
            holder = (FullTourViewHolder) view.getTag();
        }
        
        // Bundle to store adapterState ,isMyTour
        Bundle extra = new Bundle();
        extra.putBoolean("isMyTour",isMyTour);
        extra.putInt("adapterState", adapterState);
        // getView runs only when getCount is above 0, which requires data.tour to be non-null.
        extra.putLong("tourUserId", data.tour.getOwner().userid);
        
        FullTourPresenter.binder(holder, getItem(position), mUIListener, type, extra);
        
        return view;
    }

    /* (non-Javadoc)
     * @see android.widget.BaseAdapter#getItemViewType(int)
     */
    @Override
    public int getItemViewType(int position) {
        int type;
        // Type map: 0 is the header, 1 or 7 is the footer, 5 is a mini row, 4 is a merged row or
        // showState2 of 1, 6 is location, 8 is video, 2 is picture, and 3 is anything else.
        if (position == 0) {
            type = 0;
        } else if (position == getCount() - 1) {
        	/** 没有更多时，根据是不是自己的旅行和是否有相关旅行显示不同样式的footer */
        	if (data.tour.recMore == 0 && data.tour.otherTours != null && data.tour.otherTours.length>0 && 
        			data.tour.getOwner().userid != AccountConfig.getUserIdForLong())
            type = 7;
        else
            	type = 1;
        	
        } else {
            
            // Every mini row uses type 5, whatever its content.
            if (adapterState!= ADAPTER_STATE_EDIT && AccountConfig.getTripMode() != 0) {
                type = 5;
            } else {
                Record[] recs = data.mergedRecords.get(position - 1);
                if (recs.length == 1) {
                    Record rec = recs[0];

                    if (rec.showState2 == 1) {
                        type = 4;
                    } else {
                        // The order of checks decides the type, so a location record with video is
                        // still type 6, and a record with both video and picture is type 8.
                        if (rec.isLocationRecord()) {
                            type = 6;
                        } else if (rec.hasVideo()) {
                        	type = 8;
                        } else if (rec.hasPic()) {
                            type = 2;
                        } else {
                            type = 3;
                        }
                    }
                } else { // several merged records
                    type = 4;
                }
            }
        }
        return type;
    }

    @Override
    public int getViewTypeCount() {
        // Covers type values 0 to 8; it must stay above the highest type getItemViewType returns.
        return 9;
    }

    @Override
    public int getCount() {
        int cnt;
        if (data == null || data.tour == null) {
            cnt = 0;
        } else {
            if (adapterState != ADAPTER_STATE_EDIT && AccountConfig.getTripMode() != 0){
                cnt = data.recordsForMini.size();
                cnt += extraCnt;
            } else {
                // For example, 10 merged records give 12 rows: header 0, records 1 to 10, and
                // footer 11.
                cnt = data.mergedRecords.size();
                cnt += extraCnt;
            }
        }
        return cnt;
    }

    @Override
    public Object getItem(int position) {
        Object o = null;
        if (data == null || data.tour == null) {
            o = null;
        } else {
            if (position == 0) {
                o = data.tour;
            } else if (position == getCount() - 1) {
                
            	// The footer item is the whole FulltourData under the same condition that gives
            	// view type 7, and the tour otherwise. The two methods must stay in step for the
            	// presenter to get the expected item.
            	if (data.tour.recMore == 0 && data.tour.otherTours != null){
            		if (data.tour.otherTours.length>0 && 
                			data.tour.getOwner().userid != AccountConfig.getUserIdForLong())
                		o = data;
                		else
                		o = data.tour;
            	} else {
            			o = data.tour;
            	}
            } else if (adapterState != ADAPTER_STATE_EDIT && AccountConfig.getTripMode() != 0){
                // Row n reads list element n minus 1 because the header takes position 0.
                o = data.recordsForMini.get(position - 1);
            } else {
                o = data.mergedRecords.get(position - 1);
            }
        }
        return o;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object[] getSections() {
        return data == null ? null : data.getSections();
    }

    @Override
    public int getPositionForSection(int section) {
        // Edit state uses the full table; otherwise only trip mode 1 uses the mini table. getCount
        // switches to mini for any trip mode other than 0.
        return data == null ? 0 : 
            (adapterState == ADAPTER_STATE_EDIT ? data.getPositionForSection(section) : 
                (AccountConfig.getTripMode() == 1 ? data.getPositionForSectionMini(section) 
                    : data.getPositionForSection(section)));
    }

    @Override
    public int getSectionForPosition(int position) {
        return data == null ? 0 : 
            (adapterState == ADAPTER_STATE_EDIT ? data.getSectionForPosition(position) : 
                (AccountConfig.getTripMode() == 1 ? data.getSectionForPositionMini(position)
                    : data.getSectionForPosition(position)));
    }


    public int resizeHeader(float offset) {
        // Returns -1 when no header holder has been created yet; the same applies to resetHeader
        // and startToPull.
        return header == null ? -1 : this.header.resizeHeader(offset);
    }
    
    public int resetHeader() {
        return header == null ? -1 : this.header.resetHeader();
    }

    public int startToPull() {
        return header == null ? -1 : this.header.startToPull();
    }

    public void setAdapterPreviewMode(){
        adapterState = ADAPTER_STATE_PREVIEW;
        // The count, items and view types all depend on adapterState, so the list is refreshed at
        // once.
        notifyDataSetChanged();
    }
    
    public void setAdapterEditMode(){
        adapterState = ADAPTER_STATE_EDIT;
        notifyDataSetChanged();
    }
    
    public boolean isEditMode(){
        return adapterState == ADAPTER_STATE_EDIT;
    }
    
    public void setIsMyTour(boolean value){
        // No refresh is triggered here; the value reaches the presenter on the next getView.
        isMyTour = value;
    }
    
    
}
