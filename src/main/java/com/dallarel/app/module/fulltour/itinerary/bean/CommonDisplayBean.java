/*
 * A cell bean whose view is defined by a layout resource alone; its holder is the plain base
 * holder with no bound fields.
 */
package com.dallarel.app.module.fulltour.itinerary.bean;

import android.support.annotation.LayoutRes;
import android.view.ViewGroup;

import com.dallarel.app.module.fulltour.itinerary.vh.BaseRecyclerViewHolder;

/**
 * A cell that only shows a fixed layout and binds no data, such as the header of a spot without a
 * POI. Like the other cells it carries the index of its day.
 */
public class CommonDisplayBean extends BaseDisplayBean<BaseRecyclerViewHolder> implements Index {

	/**
	 * The adapter also uses this as the view-type key, so all beans with the same layout share
	 * holders.
	 */
	private final int layoutId;
	private int index;

	public CommonDisplayBean(@LayoutRes int layoutId) {
		this.layoutId = layoutId;
	}

	public int getLayoutId() {
		return layoutId;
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
	public BaseRecyclerViewHolder createHolder(ViewGroup parent) {
		// The generic holder is enough here, because ItineraryAdapter only stores the bean in it.
		return new BaseRecyclerViewHolder<CommonDisplayBean>(getView(parent, layoutId));
	}
}
