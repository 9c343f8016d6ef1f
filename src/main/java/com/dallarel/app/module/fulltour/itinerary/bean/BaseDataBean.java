/*
 * Joins the display base class with the DataBean contract for self-binding row beans.
 */
package com.dallarel.app.module.fulltour.itinerary.bean;

import com.dallarel.app.module.fulltour.itinerary.vh.BaseRecyclerViewHolder;

public abstract class BaseDataBean<T, VH extends BaseRecyclerViewHolder> extends BaseDisplayBean<VH> implements DataBean<T, VH> {

}
