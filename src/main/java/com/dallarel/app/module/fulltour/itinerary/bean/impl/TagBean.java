/*
 * A row shown under each date header, carrying the cities FullTourHelper derives from that date,
 * the tour's id, and the date index. It binds itself to a TagViewHolder built from the tag layout.
 */
package com.dallarel.app.module.fulltour.itinerary.bean.impl;

import android.view.ViewGroup;

import com.dallarel.activity.R;
import com.dallarel.app.module.fulltour.impl.data.RecordHierarchy;
import com.dallarel.app.module.fulltour.itinerary.FullTourHelper;
import com.dallarel.app.module.fulltour.itinerary.bean.BaseDataBean;
import com.dallarel.app.module.fulltour.itinerary.bean.Index;
import com.dallarel.app.module.fulltour.itinerary.vh.TagViewHolder;
import com.dallarel.data.map.google.CheckinLoc;

import java.util.List;

public class TagBean extends BaseDataBean<TagBean, TagViewHolder> implements Index {
    /**
     * Computed once in the constructor from the given date and changed afterwards only through
     * setCities.
     */
    private List<CheckinLoc> cities;
    // tour id
    private String tourId;
    private int index;
    
    /**
     * The presenter passes the same tour id, taken from the current tour, to the tag of every
     * date.
     */
    public TagBean(RecordHierarchy.RecordDate recordDate, String tourId) {
        cities = FullTourHelper.getCities(recordDate);
        this.tourId = tourId;
    }

    public List<CheckinLoc> getCities() {
        return cities;
    }

    public void setCities(List<CheckinLoc> cities) {
        this.cities = cities;
    }

    public String getTourId() {
        return tourId;
    }

    public void setTourId(String tourId) {
        this.tourId = tourId;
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
	public void bindData(TagViewHolder holder) {
		holder.setData(this);
	}

	@Override
	public TagBean getData() {
		return this;
	}
	@Override
	public TagViewHolder createHolder(ViewGroup parent) {
		return new TagViewHolder(getView(parent, R.layout.cell_itinerary_tag));
	}

}
