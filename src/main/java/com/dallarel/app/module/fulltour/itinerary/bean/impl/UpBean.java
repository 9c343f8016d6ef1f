/*
 * A row placed after an expanded image grid, used to collapse it again. It stores everything the
 * presenter needs to undo the expansion: the full record list, the number of rows made, and the
 * first row's ImageGridBean, which is restored to a collapsed grid.
 */
package com.dallarel.app.module.fulltour.itinerary.bean.impl;

import android.view.ViewGroup;

import com.dallarel.activity.R;
import com.dallarel.app.module.fulltour.impl.data.RecordHierarchy;
import com.dallarel.app.module.fulltour.itinerary.bean.BaseDataBean;
import com.dallarel.app.module.fulltour.itinerary.bean.Index;
import com.dallarel.app.module.fulltour.itinerary.vh.UpViewHolder;
import com.dallarel.data.feed.Record;

import java.util.ArrayList;
import java.util.List;

public class UpBean extends BaseDataBean<UpBean, UpViewHolder> implements Index {
	private int index;
	/**
	 * Rows the expansion made; onUpClicked removes all but the first of them.
	 */
	private int lineCount;
	/**
	 * The full record list, put back on the first row on collapse.
	 */
	private List<Record> records = new ArrayList<Record>();
	private RecordHierarchy.RecordSpot recordSpot;
	/**
	 * First row of the expansion, which is the bean that was clicked.
	 */
	private ImageGridBean moreImageBean;

	public UpBean(RecordHierarchy.RecordSpot recordSpot, List<Record> records) {
		this.recordSpot = recordSpot;
		this.records = records;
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

	public int getLineCount() {
		return lineCount;
	}

	public void setLineCount(int lineCount) {
		this.lineCount = lineCount;
	}

	public ImageGridBean getMoreImageBean() {
		return moreImageBean;
	}

	public void setMoreImageBean(ImageGridBean moreImageBean) {
		this.moreImageBean = moreImageBean;
	}

	@Override
	public int getIndex() {
		return index;
	}

	@Override
	public void setIndex(int index) {
		this.index = index;
	}

	@Override
	public void bindData(UpViewHolder holder) {
		holder.setData(this);
	}
	@Override
	public UpBean getData() {
		return this;
	}

	@Override
	public UpViewHolder createHolder(ViewGroup parent) {
		return new UpViewHolder(getView(parent, R.layout.cell_itinerary_up));
	}

}
