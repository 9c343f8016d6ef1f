/*
 * A row of a spot's images, either a collapsed grid or one row of an expanded set. The presenter
 * builds it from a spot's children. On expand, it turns this bean into the first row of four and
 * adds more beans for the same spot. Each bean carries an ExpandedImgArg giving its row number and
 * the row count.
 */
package com.dallarel.app.module.fulltour.itinerary.bean.impl;

import android.view.ViewGroup;

import com.dallarel.activity.R;
import com.dallarel.app.module.fulltour.impl.data.RecordHierarchy;
import com.dallarel.app.module.fulltour.itinerary.bean.BaseDataBean;
import com.dallarel.app.module.fulltour.itinerary.bean.Index;
import com.dallarel.app.module.fulltour.itinerary.vh.PoiImgMoreViewHolder;
import com.dallarel.data.feed.Record;

import java.util.ArrayList;
import java.util.List;

public class ImageGridBean extends BaseDataBean<ImageGridBean, PoiImgMoreViewHolder> implements Index {
    // shown normally
    public static final int TYPE_NORMAL = 0;
    // max 4, has shown extend button
    public static final int TYPE_COLLAPSE = 1;
    // type
    private int type;
    private List<Record> records = new ArrayList<Record>();
    // own record spot
    private RecordHierarchy.RecordSpot recordSpot;
    // index
	private int index;

    /**
     * Defaults to a single line with no row data; expansion replaces it.
     */
    private ExpandedImgArg expandedImgArg = new ExpandedImgArg(true, 0, 0);

    /**
     * Placement of a row within an expanded grid: lineIndex counts from 0, lineCount is the number
     * of rows, and singleLine is false for rows made by expansion.
     */
    public static class ExpandedImgArg {
        public ExpandedImgArg(boolean singleLine, int lineIndex, int lineCount) {
            this.lineIndex = lineIndex;
            this.lineCount = lineCount;
            this.singleLine = singleLine;
        }

        public int lineIndex = 0;
        public int lineCount;
        public boolean singleLine = true;
    }

    /**
     * Keeps the given list as is; the presenter passes null here and sets the records afterwards.
     */
    public ImageGridBean(RecordHierarchy.RecordSpot recordSpot, List<Record> records, int type) {
        this.records = records;
        this.recordSpot = recordSpot;
        this.type = type;
    }
    // - use this constructor to construct some image grid bean.
    public ImageGridBean(RecordHierarchy.RecordSpot root, int type) {
        // create directly
        this.recordSpot = root;
        // One record per child, in child order.
        for (RecordHierarchy.RecordNode recordNode : root.children()) {
            records.add(recordNode.getRecord());
        }
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public List<Record> getRecords() {
        return records;
    }

    public void setRecords(List<Record> records) {
        this.records = records;
    }

    public RecordHierarchy.RecordSpot getRecordSpot() {
        return recordSpot;
    }

    public void setRecordSpot(RecordHierarchy.RecordSpot recordSpot) {
        this.recordSpot = recordSpot;
    }

    public ExpandedImgArg getExpandedImgArg() {
        return expandedImgArg;
    }

    public void setExpandedImgArg(ExpandedImgArg expandedImgArg) {
        this.expandedImgArg = expandedImgArg;
    }

    @Override
    public int getIndex() {
        return this.index;
    }

    @Override
    public void setIndex(int index) {
        this.index = index;
    }

    @Override
    public void bindData(PoiImgMoreViewHolder holder) {
        holder.setData(this);
    }

    @Override
    public ImageGridBean getData() {
        return this;
    }

    @Override
    public PoiImgMoreViewHolder createHolder(ViewGroup parent) {
        return new PoiImgMoreViewHolder(getView(parent, R.layout.cell_itinerary_img_more));
    }

}
