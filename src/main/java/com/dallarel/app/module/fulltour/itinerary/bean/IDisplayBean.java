/*
 * A list row item that creates the view holder for its own row layout.
 */
package com.dallarel.app.module.fulltour.itinerary.bean;

import android.view.ViewGroup;

import com.dallarel.app.module.fulltour.itinerary.vh.BaseRecyclerViewHolder;

public interface IDisplayBean<VH extends BaseRecyclerViewHolder> {
	public VH createHolder(ViewGroup parent);
}
