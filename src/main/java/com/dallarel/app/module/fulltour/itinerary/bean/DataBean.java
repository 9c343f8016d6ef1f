/*
 * A display bean that also exposes its data and fills a given view holder.
 */
package com.dallarel.app.module.fulltour.itinerary.bean;

import com.dallarel.app.module.fulltour.itinerary.vh.BaseRecyclerViewHolder;

public interface DataBean<T, VH extends BaseRecyclerViewHolder> extends IDisplayBean<VH> {
	
	public T getData();
	
	public void bindData(VH holder);
}
