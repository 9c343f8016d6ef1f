/*
 * A header row for a spot that has data, holding the spot, its records in child order, and its
 * day's date index. It shows itself through the POI header layout.
 */
package com.dallarel.app.module.fulltour.itinerary.bean.impl;

import android.view.ViewGroup;

import com.dallarel.activity.R;
import com.dallarel.app.module.fulltour.impl.data.RecordHierarchy;
import com.dallarel.app.module.fulltour.itinerary.bean.BaseDataBean;
import com.dallarel.app.module.fulltour.itinerary.bean.Index;
import com.dallarel.app.module.fulltour.itinerary.vh.SpotViewHolder;
import com.dallarel.data.feed.Record;

import java.util.ArrayList;
import java.util.List;

public class SpotBean extends BaseDataBean<SpotBean, SpotViewHolder> implements Index {
    /**
     * Filled by the constructor with each child's record; setRecords replaces the list rather than
     * copying it.
     */
    private List<Record> records = new ArrayList<Record>();
    private RecordHierarchy.RecordSpot recordSpot;
    /**
     * Date index set by the presenter, used to find the row's date header.
     */
    private int index;

    /**
     * Expects a non-null spot whose children list is non-null.
     */
    public SpotBean(RecordHierarchy.RecordSpot recordSpot) {
        this.recordSpot = recordSpot;
        for (RecordHierarchy.RecordNode data : recordSpot.children()) {
            records.add(data.getRecord());
        }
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

	@Override
	public int getIndex() {
		return this.index;
	}

	@Override
	public void setIndex(int index) {
		this.index = index;
	}

	@Override
	public void bindData(SpotViewHolder holder) {
		holder.setData(this);
	}

	@Override
	public SpotBean getData() {
		return this;
	}
	@Override
	public SpotViewHolder createHolder(ViewGroup parent) {
		return new SpotViewHolder(getView(parent, R.layout.cell_itinerary_poi_header));
	}

}
