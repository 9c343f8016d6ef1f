/*
 * Gives each cell bean one shared way to inflate its layout against the list, so the view gets
 * list-sized layout params.
 */
package com.dallarel.app.module.fulltour.itinerary.bean;

import android.support.annotation.LayoutRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dallarel.app.module.fulltour.itinerary.vh.BaseRecyclerViewHolder;

/**
 * Base of the cell beans: inflates the cell layout for the holder the bean creates.
 */
public abstract class BaseDisplayBean<VH extends BaseRecyclerViewHolder> implements IDisplayBean<VH> {

	/**
	 * Inflated with attachToRoot false, so the view takes the list's layout params but is left for
	 * the list to attach.
	 */
	protected View getView(ViewGroup parent, @LayoutRes int layoutId) {
		return LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
	}
}
