/*
 * Wraps a cell view with helpers to find child views and the context, and keeps the bean last
 * bound to it, so click handlers can read the bean later.
 */
package com.dallarel.app.module.fulltour.itinerary.vh;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Base holder of the itinerary cells. It keeps the bean last bound to it; a cell bean that binds no
 * data (CommonDisplayBean) uses this class as it is.
 */
public class BaseRecyclerViewHolder<T> extends RecyclerView.ViewHolder {

    /**
     * Replaced on every bind by ItineraryAdapter, so it always reflects the holder's current
     * position.
     */
    private T data;

    public BaseRecyclerViewHolder(View itemView) {
        super(itemView);
    }

    public View findView(int id) {
        return itemView.findViewById(id);
    }

    public Context getContext() {
        return itemView.getContext();
    }

    public void setOnClickListener(View.OnClickListener l) {
        itemView.setOnClickListener(l);
    }

    public void setData(T data) {
        this.data = data;
    }

    public T getData() {
        return data;
    }
}
